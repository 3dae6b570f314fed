/*
 * Publishes a tapped song from a category list to the shared view model, then logs a select
 * action. It uses postValue, so the value is delivered later on the main thread.
 */
package obnotix.android.shared.minipiano.songs.dialog;

import androidx.annotation.NonNull;

public final class SongCategorySelectListener implements SongSelectListener {

    private SongsViewModel viewModel;

    SongCategorySelectListener(SongsViewModel songsViewModel) {
        viewModel = songsViewModel;
    }

    @Override
    public void onSongSelected(@NonNull SongListItem song) {
        viewModel.getSelectedSong().postValue(song.getSong());
        SongCategoryFragment.Companion.logSongAction("select", song.getSong());
    }
}
