/*
 * Reacts to a MediaPlayer finishing: clears the fragment's player reference, then posts a
 * PlaybackEndRefresh to the UI thread, skipping that step when getActivity returns null because
 * the fragment is detached.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import android.app.Activity;
import android.media.MediaPlayer;

final class PlaybackEndListener implements MediaPlayer.OnCompletionListener {
    final FileListFragment fragment;

    PlaybackEndListener(FileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        this.fragment.mediaPlayer = null;
        Activity activity = this.fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new PlaybackEndRefresh(this));
        }
    }
}
