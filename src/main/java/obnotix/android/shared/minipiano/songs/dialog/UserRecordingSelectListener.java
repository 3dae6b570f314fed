/*
 * Publishes a tapped user recording to the fragment's shared view model and logs a select action.
 * The fragment's view model field must already have been set by onCreateView, or the call fails.
 */
package obnotix.android.shared.minipiano.songs.dialog;

import androidx.annotation.NonNull;

public final class UserRecordingSelectListener implements SongSelectListener {

    private UserRecordingSongListFragment fragment;

    UserRecordingSelectListener(UserRecordingSongListFragment fgmt) {
        fragment = fgmt;
    }

    @Override
    public void onSongSelected(@NonNull SongListItem song) {
        fragment.permissionHelper.getSelectedSong().postValue(song.getSong());
        SongCategoryFragment.Companion.logSongAction("select", song.getSong());
    }
}
