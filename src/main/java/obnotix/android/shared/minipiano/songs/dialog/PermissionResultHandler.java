/*
 * Reacts to the answer of the folder permission request made for the user recordings list. A
 * granted and a denied answer run the same steps: leave immersive mode on the hosting activity's
 * window when both exist, then build the list. The list is therefore filled either way, and may be
 * empty when access was refused.
 */
package obnotix.android.shared.minipiano.songs.dialog;

import android.app.Activity;

import obnotix.android.shared.minipiano.helper.AppUtils;
import obnotix.android.shared.minipiano.helper.files.FolderPermissionActivity;

public final class PermissionResultHandler implements FolderPermissionActivity.FolderPermissionCallback {
    private UserRecordingSongListFragment fragment;

    PermissionResultHandler(UserRecordingSongListFragment usrSongListFragment) {
        fragment = usrSongListFragment;
    }

    @Override
    public void onFolderGranted() {
        Activity ac = fragment.getActivity();
        if (ac != null && ac.getWindow() != null) {
            AppUtils.setImmersive(ac.getWindow(), false);
        }
        fragment.setupList(fragment);
    }

    @Override
    public void onFolderDenied() {
        Activity ac = fragment.getActivity();
        if (ac != null && ac.getWindow() != null) {
            AppUtils.setImmersive(ac.getWindow(), false);
        }
        fragment.setupList(fragment);
    }
}
