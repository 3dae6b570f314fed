/*
 * Callback that a song row fires when the user taps it.
 */
package obnotix.android.shared.minipiano.songs.dialog;

public interface SongSelectListener {
    void onSongSelected(SongListItem item);
}
