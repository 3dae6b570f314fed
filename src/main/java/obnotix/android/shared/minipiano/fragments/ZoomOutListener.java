/*
 * Zoom-out button. With 14 white keys shown, it passes 15 to setTransposition. Then, as with zoom
 * in, clampZoom runs before applyZoom.
 */
package obnotix.android.shared.minipiano.fragments;

import android.view.View;

/**
 * Zoom out: one white key more on the keyboard.
 */
final class ZoomOutListener implements View.OnClickListener {
	private final PianoFragmentActivity activity;

	ZoomOutListener(PianoFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pianoFragment.setTransposition(activity.pianoFragment.getWhiteKeyCount() + 1);
		activity.clampZoom();
		activity.applyZoom();
	}
}
