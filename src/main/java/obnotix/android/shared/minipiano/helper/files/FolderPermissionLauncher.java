/*
 * Opens FolderPermissionActivity for a result from either a fragment or a PianoFragmentActivity,
 * and turns the matching result into a callback. launch stores the caller's callback and starts
 * the activity. The host then passes its activity result to handleResult, optionally checking
 * isRequestCode first. A result handled before any launch finds no callback and does nothing.
 */
package obnotix.android.shared.minipiano.helper.files;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import obnotix.android.shared.minipiano.fragments.PianoFragmentActivity;

public final class FolderPermissionLauncher {

    private AppCompatActivity activity;
    private Fragment fragment;

    /**
     * Fixed code shared by launch, isRequestCode and handleResult; results carrying any other code
     * are ignored.
     */
    private int requestCode = 4536;

    private FolderPermissionActivity.FolderPermissionCallback callback;

    public FolderPermissionLauncher(Fragment fragment) {
        super();
        this.fragment = fragment;
    }
    public FolderPermissionLauncher(PianoFragmentActivity activity) {
        super();
        this.activity = activity;
    }

    public final void launch(FolderPermissionActivity.FolderPermissionCallback callback)
    {
        this.callback = callback;

        Intent intent;

        // Each constructor sets only one host, so exactly one of these branches applies for a
        // given launcher.
        if(activity != null) {

           intent = new Intent(activity, FolderPermissionActivity.class);
        }
        else {

            intent = new Intent(fragment.getContext(), FolderPermissionActivity.class);
        }

        if(activity != null) {

            activity.startActivityForResult(intent, requestCode);
        }
        else if(fragment != null){

            fragment.startActivityForResult(intent, requestCode);
        }
    }
    public final boolean isRequestCode(int i) {

        return i == requestCode;
    }

    /**
     * Only RESULT_OK and RESULT_CANCELED reach the callback; any other result code is dropped
     * silently. The parameter requestCode shadows the field, hence the explicit this.requestCode.
     */
    public final void handleResult(int requestCode, int resultCode) {
        if (requestCode == this.requestCode) {
            FolderPermissionActivity.FolderPermissionCallback folderPermissionCallback = callback;
            if (folderPermissionCallback != null) {
                if (resultCode == Activity.RESULT_OK) {
                    folderPermissionCallback.onFolderGranted();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    folderPermissionCallback.onFolderDenied();
                }
            }
        }
    }
}
