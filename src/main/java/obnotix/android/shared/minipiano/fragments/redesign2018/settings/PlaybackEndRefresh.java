/*
 * Notifies both adapters of the file list fragment behind the playback end listener, so each list
 * redraws once playback has stopped.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

final class PlaybackEndRefresh implements Runnable {
    private PlaybackEndListener listener;

    PlaybackEndRefresh(PlaybackEndListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.fragment.adapter.notifyDataSetChanged();
        this.listener.fragment.fileAdapter.notifyDataSetChanged();
    }
}
