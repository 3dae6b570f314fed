/*
 * Fills a splash screen's views from the given Activity. The constructor writes the version name
 * at once, and the two show methods each set one more view when called.
 */
package obnotix.android.shared.splash;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import obnotix.android.keychord.R;
import obnotix.android.shared.AppInfo;

public final class SplashViews {

    private final Activity activity;

    /**
     * The activity's layout must already be set, because findViewById runs during construction.
     */
    public SplashViews(Activity splashActivity) {
        activity = splashActivity;

        String versionName = AppInfo.getVersionName(splashActivity);

        ((TextView)activity.findViewById(R.id.version_code)).setText(versionName);
    }

    public final void showLogo() {
        ((ImageView)activity.findViewById(R.id.logo)).setImageResource(R.mipmap.icon);
    }

    public final void showAppName(String appName) {
        ((TextView)activity.findViewById(R.id.app_name)).setText(appName);
    }
}
