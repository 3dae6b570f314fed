/*
 * Gets access to a writable storage folder and reports the outcome to the caller by finishing with
 * RESULT_OK or RESULT_CANCELED. On API 30 and above it reuses an already persisted, writable
 * document tree, or it shows a dialog that opens the system folder picker; the picked tree
 * replaces all earlier persisted grants. Below API 30 it checks WRITE_EXTERNAL_STORAGE and, if
 * that is missing, asks for it through Dexter, whose listener reports back through the same
 * callback. StorageFolders turns the access that results into a DocumentDirectory for the rest of
 * the app, and it can drop persisted grants that no longer resolve to a writable tree.
 */
package obnotix.android.shared.minipiano.helper.files;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import com.karumi.dexter.Dexter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import obnotix.android.keychord.R;
import obnotix.android.shared.document.DocumentDirectory;
import obnotix.android.shared.document.FileDirectory;
import obnotix.android.shared.document.SafDirectory;
import obnotix.android.shared.minipiano.fragments.redesign2018.dialogs.DialogShowHelper;
import obnotix.android.shared.minipiano.helper.AppUtils;
import obnotix.android.shared.region.ErrorLogger;

public final class FolderPermissionActivity extends AppCompatActivity {

    /**
     * Shared StorageFolders instance, built through the public byte constructor because the
     * no-argument constructor is private.
     */
    public static final StorageFolders companion = new StorageFolders((byte) 0);

    /**
     * Set from the launching intent. On API 30 and above it makes the activity show the folder
     * dialog even when a usable grant already exists.
     */
    private boolean forceChoice;

    /**
     * Every exit path ends in one of these two methods: dialog buttons, dialog cancels, picker
     * results and the Dexter listener. They set the result code the caller sees and then finish
     * the activity.
     */
    private final FolderPermissionCallback callback;

    /**
     * The callback is built in the constructor, so it already exists when the field initializer
     * for pickFolderLauncher and the dialog listeners refer to it.
     */
    public FolderPermissionActivity() {
        FolderPermissionActivity activity = this;
        callback = new FolderPermissionCallback() {
            @Override
            public final void onFolderGranted() {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }

            @Override
            public final void onFolderDenied() {
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            }
        };
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        if (window != null) {
            AppUtils.setImmersive(window, false);
        }

        this.registerForActivityResult(
                new ActivityResultContracts.OpenDocumentTree(),
                uri -> handlePickedFolder(this, uri));
        Bundle extras = this.getIntent().getExtras();
        // The force-choice extra is read only as a boolean. If it is missing or false, an existing
        // grant may be reused below.
        if (extras != null && extras.getBoolean("intent_extra_force_choice")) {
            this.forceChoice = true;
        }
        Context context = this;

        // API 30 and above uses the Storage Access Framework tree. Older versions fall back to the
        // legacy external-storage permission.
        if (Build.VERSION.SDK_INT >= 30) {
            // Without forcing, a persisted tree that still resolves and is writable is accepted at
            // once, so no dialog appears.
            if (!forceChoice && StorageFolders.findPersistedDocumentTree(context) != null) {
                callback.onFolderGranted();
                return;
            }
            // The message is two paragraphs: the selection prompt with its legacy note, then a
            // blank line, then the note on changing the folder later.
            String message = getString(R.string.select_folder_message) + " " +
                    getString(R.string.select_folder_info_legacy) + "\n\n";
            message += getString(R.string.select_folder_change_info);
            // Cancel and a back or outside-touch cancel both end denied. Only the positive button
            // continues, to onChooseFolder, which launches the picker.
            AlertDialog dialog =
                    new AlertDialog.Builder(context).setTitle(R.string.choose_folder).setMessage((CharSequence) message)
                             .setNegativeButton(R.string.cancel,
                                     new DialogInterface.OnClickListener() {
                                         public final void onClick(DialogInterface dialog, int which) {
                                             FolderPermissionActivity.this.onCancelChoose(FolderPermissionActivity.this, dialog, which);
                                         }
                                     })
                             .setPositiveButton(R.string.choose_folder,
                                     new DialogInterface.OnClickListener() {
                                         public final void onClick(DialogInterface dialog, int which) {
                                             FolderPermissionActivity.this.onChooseFolder(FolderPermissionActivity.this, dialog, which);
                                         }
                                     })
                             .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                 public final void onCancel(DialogInterface dialog) {
                                     FolderPermissionActivity.this.onDialogCancelled(FolderPermissionActivity.this, dialog);
                                 }
                             }).create();

            dialog.show();
            DialogShowHelper.DialogShowHelperScope scope = DialogShowHelper.INSTANCE_HOLDER;
            DialogShowHelper.DialogShowHelperScope.showDialog((Activity) this, dialog);

        } else {
            // PackageManager.PERMISSION_GRANTED is 0, so permissionEnabled is true only when the
            // legacy write permission is already held.
            int checkResult = ContextCompat.checkSelfPermission(context,
                    "android.permission.WRITE_EXTERNAL_STORAGE");

            boolean permissionEnabled = checkResult == 0;

            // If the permission is already held, the activity finishes with RESULT_OK right away,
            // without asking the user.
            if (permissionEnabled) {
                callback.onFolderGranted();
            } else {
                // Explains why storage access is needed. OK starts the runtime permission request,
                // and Deny or a cancel finishes denied.
                AlertDialog dialog =
                        new AlertDialog.Builder(context).setTitle(R.string.sd_card_dialog_title)
                                 .setMessage(R.string.sd_card_dialog_message)
                                 .setPositiveButton(R.string.ok,
                                         new DialogInterface.OnClickListener() {
                                             public final void onClick(DialogInterface dialog,
                                                                       int which) {
                                                 FolderPermissionActivity.this.onSdOkClicked(FolderPermissionActivity.this, dialog, which);
                                             }
                                         })
                                 .setNegativeButton(R.string.dialog_button_deny,
                                         new DialogInterface.OnClickListener() {
                                             public final void onClick(DialogInterface dialog,
                                                                       int which) {
                                                 FolderPermissionActivity.this.onSdDenyClicked(FolderPermissionActivity.this, dialog, which);
                                             }
                                         })
                                 .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                     public final void onCancel(DialogInterface dialog) {
                                         FolderPermissionActivity.this.onSdDialogCancelled(FolderPermissionActivity.this, dialog);
                                     }
                                 }).create();
                DialogShowHelper.DialogShowHelperScope scope = DialogShowHelper.INSTANCE_HOLDER;
                DialogShowHelper.DialogShowHelperScope.showDialog((Activity) this, dialog);
            }

        }
    }

    /**
     * Picker result handler. A null uri means the user left the picker without choosing, and the
     * activity ends denied. For a picked tree, every earlier persisted grant is released first,
     * each in its own try so that one failure does not stop the rest. The new tree then normally
     * becomes the only persisted grant, which matters because findPersistedDocumentTree checks
     * only the first grant in the list.
     */
    private final void handlePickedFolder(FolderPermissionActivity this_, Uri it) {
        if (it != null) {
            try {
                List<UriPermission> grantedPermissions =
                        this_.getContentResolver().getPersistedUriPermissions();

                for (UriPermission permission : grantedPermissions) {
                    try {
                        this_.getContentResolver().releasePersistableUriPermission(permission.getUri(),
                                Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Taking a persistable read and write grant keeps access to the tree after the app
                // restarts, so later launches can skip the picker.
                this_.getContentResolver().takePersistableUriPermission(
                        it, Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                this_.callback.onFolderGranted();

                return;
            } catch (Exception e) {
                // A failure while reading, releasing the whole list or taking the new grant is
                // logged, and the method falls through to the denied result.
                ErrorLogger.log((Throwable) e);
            }
        }
        this_.callback.onFolderDenied();
    }

    /**
     * OK on the picker error dialog. It ends with the denied result.
     */
    private final void onErrorOk(FolderPermissionActivity this_, DialogInterface dialog, int which) {
        this_.callback.onFolderDenied();
    }

    /**
     * Dismissing the error dialog also ends denied, so closing it any way still finishes the
     * activity.
     */
    private final void onErrorDismissed(FolderPermissionActivity this_, DialogInterface dialog) {
        this_.callback.onFolderDenied();
    }

    private final void onCancelChoose(FolderPermissionActivity this_, DialogInterface dialog, int which) {
        dialog.dismiss();
        this_.callback.onFolderDenied();
    }

    /**
     * Closes the choice dialog and opens the system folder picker with no starting location. The
     * result arrives in handlePickedFolder. If launching throws, the error is logged and an error
     * dialog is shown instead, and both of its exits end denied.
     */
    private final void onChooseFolder(FolderPermissionActivity this_, DialogInterface dialog, int which) {
        dialog.dismiss();

        try {
            this_.pickFolderLauncher.launch(null, null);
        } catch (Exception e) {
            ErrorLogger.log((Throwable) e);

            // Error text: the folder-picker failure message, a blank line, then the note that the
            // error was reported.
            String message = this_.getString(R.string.document_tree_error_message) + "\n\n";
            message += this_.getString(R.string.error_reported);
            AlertDialog dialog1 =
                    new AlertDialog.Builder(this_).setTitle(R.string.error).setMessage((CharSequence) message)
                             .setNegativeButton(R.string.ok,
                                     new DialogInterface.OnClickListener() {
                                         public final void onClick(DialogInterface dialog,
                                                                   int which) {
                                             FolderPermissionActivity.this.onErrorOk(this_, dialog, which);
                                         }
                                     })
                             .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                 public final void onDismiss(DialogInterface dialog) {
                                     FolderPermissionActivity.this.onErrorDismissed(this_, dialog);
                                 }
                             }).create();

            DialogShowHelper.DialogShowHelperScope scope = DialogShowHelper.INSTANCE_HOLDER;
            DialogShowHelper.DialogShowHelperScope.showDialog((Activity) this_, dialog1);
        }
    }

    private final void onDialogCancelled(FolderPermissionActivity this_, DialogInterface dialog) {
        dialog.dismiss();
        this_.callback.onFolderDenied();
    }

    /**
     * Asks for the legacy write permission through Dexter. FolderPermissionListener turns the
     * grant or denial into the matching callback call, so this click does not finish the activity
     * itself.
     */
    private final void onSdOkClicked(FolderPermissionActivity this_, DialogInterface dialog, int which) {
        Dexter.withContext((Context) this_).withPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                .withListener(new FolderPermissionListener(this_)).check();
    }

    private final void onSdDenyClicked(FolderPermissionActivity this_, DialogInterface dialog, int which) {
        this_.callback.onFolderDenied();
    }

    private final void onSdDialogCancelled(FolderPermissionActivity this_, DialogInterface dialog) {
        this_.callback.onFolderDenied();
    }


    /**
     * Lets FolderPermissionListener report Dexter's outcome through the same callback that
     * finishes this activity.
     */
    public final FolderPermissionCallback getCallback() {
        return callback;
    }


    /**
     * Registered in a field initializer, so the launcher exists before the activity starts, which
     * the Activity Result API requires. onChooseFolder is its only user here.
     */
    private final ActivityResultLauncher<Uri> pickFolderLauncher =
            registerForActivityResult(new ActivityResultContracts.OpenDocumentTree(),
                    uri -> handlePickedFolder(this, uri));


    /**
     * Outcome contract for the folder request. Both methods are expected to end the activity.
     */
    public interface FolderPermissionCallback {


        void onFolderGranted();

        void onFolderDenied();
    }


    /**
     * Static helpers that turn the current grant or the legacy folder into storage the app can
     * use, and that prune unusable grants.
     */
    public static final class StorageFolders {

        /**
         * Returns the persisted document tree folder on API 30+, otherwise the
         * MiniPiano folder on external storage; null if neither is available.
         */
        public static DocumentDirectory getStorage(Context context) {
            boolean useDocumentFiles = Build.VERSION.SDK_INT >= 30;
            DocumentDirectory folder;
            // On API 30 and above only a persisted tree counts, wrapped as a SafDirectory. Below
            // 30 the legacy folder is wrapped as a FileDirectory. Null tells the caller that
            // folder access is still needed.
            if (useDocumentFiles) {
                DocumentFile tree = findPersistedDocumentTree(context);
                if (tree != null) {
                    folder = new SafDirectory(context, tree);
                } else {
                    folder = null;
                }
            } else {
                File dir = getLegacyStorageDir();
                if (dir != null) {
                    folder = new FileDirectory(dir);
                } else {
                    folder = null;
                }
            }

            return folder;
        }

        /**
         * Creates if needed and returns the MiniPiano folder on external storage,
         * or null on failure.
         */
        private static File getLegacyStorageDir() {
            try {
                // The result of mkdir is ignored. An existing folder, or a creation that fails
                // without throwing, still returns the File. Null comes only from an exception,
                // such as one thrown while reading external storage.
                String path = Environment.getExternalStorageDirectory().getPath() + "/MiniPiano";
                File dir = new File(path);
                dir.mkdir();
                return dir;
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Releases the persisted URI permissions whose document can no longer be
         * resolved or fails the document check.
         */
        public static void releaseStalePermissions(Context context) {
            // Runs only above API 26. On older versions it does nothing.
            if (Build.VERSION.SDK_INT > 26) {
                List<UriPermission> permissions =
                        context.getContentResolver().getPersistedUriPermissions();
                // Stale grants are collected first and released after the loop, so the persisted
                // list is not changed while it is being read.
                List<Uri> staleUris = new ArrayList<>();

                for (UriPermission permission : permissions) {
                    try {
                        // A grant is stale when its uri gives no tree or the tree is not writable.
                        // If checking a grant throws, the error is logged and that grant is kept.
                        DocumentFile tree = DocumentFile.fromTreeUri(context, permission.getUri());
                        if (tree == null) {
                            Uri uri = permission.getUri();
                            staleUris.add(uri);
                            continue;
                        }
                        if (!tree.canWrite()) {
                            Uri uri = permission.getUri();
                            staleUris.add(uri);
                        }
                    } catch (Exception e) {
                        ErrorLogger.log((Throwable) e);
                    }
                }

                for (Uri uri : staleUris) {
                    try {
                        // Each release is tried on its own, so one failed release still lets the
                        // others run.
                        context.getContentResolver().releasePersistableUriPermission(uri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.log((Throwable) e);
                    }
                }

            }
        }

        /**
         * Returns the document of the first persisted URI permission, or null if
         * there is none or it fails the document check.
         */
        public static DocumentFile findPersistedDocumentTree(Context context) {

            // Only the first persisted grant is examined, and other grants are ignored even if
            // they are writable. This relies on handlePickedFolder releasing older grants before
            // it takes a new one.
            try {
                List<UriPermission> permissions =
                        context.getContentResolver().getPersistedUriPermissions();
                if (!permissions.isEmpty()) {
                    DocumentFile tree = DocumentFile.fromTreeUri(context, permissions.get(0).getUri());
                    boolean usable = tree != null && tree.canWrite();
                    if (usable) {
                        return tree;
                    }
                }

                return null;
            } catch (Exception e) {
                ErrorLogger.log((Throwable) e);
                return null;
            }
        }

        private StorageFolders() {
        }

        /**
         * Public entry to the private constructor, used to build the shared companion instance.
         */
        public StorageFolders(byte marker) {
            this();
        }
    }
}
