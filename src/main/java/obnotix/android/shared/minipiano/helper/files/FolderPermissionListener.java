/*
 * Passes Dexter's single-permission result back to FolderPermissionActivity. After the base class
 * handles the response, a denial or a grant calls the activity's callback, which sets the result
 * code and finishes the activity.
 */
package obnotix.android.shared.minipiano.helper.files;

import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.BasePermissionListener;

public final class FolderPermissionListener extends BasePermissionListener {
  private FolderPermissionActivity activity;

  @Override
  public final void onPermissionDenied(PermissionDeniedResponse response) {
    super.onPermissionDenied(response);
    this.activity.getCallback().onFolderDenied();
  }

  @Override
  public final void onPermissionGranted(PermissionGrantedResponse response) {
    super.onPermissionGranted(response);
    this.activity.getCallback().onFolderGranted();
  }

  FolderPermissionListener(FolderPermissionActivity activity) {
    super();
    this.activity = activity;
  }
}
