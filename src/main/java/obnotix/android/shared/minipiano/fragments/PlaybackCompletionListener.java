package obnotix.android.shared.minipiano.fragments;

import android.media.MediaPlayer;

/**
 * Returns the transport buttons to idle when a playback has reached its end.
 */
final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	private final PianoFragmentActivity activity;

	PlaybackCompletionListener(PianoFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.playing = false;
				activity.updateTransportButtons();
			}
		});
	}
}
