package obnotix.android.shared.minipiano.fragments.redesign2018.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows a dialog over an activity without dropping the activity's immersive (full screen) mode.
 */
public final class DialogShowHelper {

    public static final DialogShowHelperScope INSTANCE_HOLDER = new DialogShowHelperScope();

    public static void showDialog(Activity activity, Dialog dialog) {
        DialogShowHelperScope.showDialog(activity, dialog);
    }

    public static final class DialogShowHelperScope {

        /**
         * Nothing is shown over a finishing activity. The dialog window takes the activity's
         * system UI flags while it is kept unfocusable, so showing it does not bring the bars back.
         */
        public static void showDialog(Activity activity, Dialog dialog) {
            if (activity.isFinishing()) {
                return;
            }
            Window window = dialog.getWindow();
            if (window == null) {
                dialog.show();
                return;
            }
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            window.getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
}
