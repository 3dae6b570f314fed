/*
 * Static helpers that map an instrument id to a display name, switch immersive system-UI flags on
 * a window, and show a styled short toast. Instrument names come first from a built-in string
 * array indexed by id, then from add-ons held in a shared static cache that is created on demand.
 */
package obnotix.android.shared.minipiano.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import app.midi.synth.addon.AddonManager;
import app.midi.synth.addon.SampleAddon;
import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.GeneralSettingsFragment;

public final class AppUtils {

    /**
     * Created on the first lookup that misses the built-in array, then reused for every later
     * call.
     */
    private static AddonManager instrumentCache;

    public static String getInstrumentName(Context context, int id) {
        String[] builtIns = context.getResources().getStringArray(R.array.english_instruments_list);
        // Ids from 0 to length-1 are built-ins; with 10 names, id 3 returns builtIns[3], while id
        // 12 or -1 searches the add-ons and returns UNKNOWN if none has that id.
        if (id >= 0 && id < builtIns.length) {
            return builtIns[id];
        } else {
            if (instrumentCache == null) {
                instrumentCache = new AddonManager(context);
            }
            for (SampleAddon addon : instrumentCache.getAddons()) {
                if (addon.getId() == id) {
                    return addon.getName();
                }
            }
        }
        return "UNKNOWN";
    }

    public static void setImmersive(Window window, boolean isFullScreenRequested) {
        if (window != null) {
            // Immersive mode applies when it is requested or when the general fullscreen setting
            // is on, so passing false still hides the bars while that setting is enabled.
            if (isFullScreenRequested
                    || GeneralSettingsFragment.isFullscreen(window.getContext())) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }

    public static void showToast(Context context, String message) {
        // Early return if context is null
        if (context == null) {
            return;
        }

        // Safely check if activity is still valid
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Skips the toast for an activity that is finishing or already destroyed.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }

        // Use application context for Toast
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            return;
        }

        Toast toast = Toast.makeText(appContext, message, Toast.LENGTH_SHORT);

        // Safely apply styling to Toast if a view with a background is present
        android.view.View toastView = toast.getView();
        // getView can return null (it does for plain text toasts on recent Android releases), and
        // in that case the toast is shown unstyled.
        if (toastView != null && toastView.getBackground() != null) {
            // SRC_IN keeps the background's shape but replaces its colour with actionbar_grey; the
            // message text is then coloured obnotix_orange.
            toast.getView().getBackground().setColorFilter(appContext
                    .getResources().getColor(R.color.actionbar_grey),
                    android.graphics.PorterDuff.Mode.SRC_IN);
            TextView toastMessage = toast.getView().findViewById(android.R.id.message);
            if (toastMessage != null) {
                toastMessage.setTextColor(appContext
                        .getResources().getColor(R.color.obnotix_orange));
            }
        }

        toast.show();
    }
}
