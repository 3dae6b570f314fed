// Stand-in for the Amplify rating-prompt library (com.github.stkent.amplify), served by no
// registry: the environment, which tells which app stores are installed.
package com.github.stkent.amplify;

import android.content.Context;
import android.content.pm.PackageManager;

public final class f {
    private final Context context;

    public f(Context context) {
        this.context = context;
    }

    /** Whether the Amazon Appstore is installed. */
    public boolean a() {
        return isInstalled("com.amazon.venezia");
    }

    /** Whether the Google Play Store is installed. */
    public boolean b() {
        return isInstalled("com.android.vending");
    }

    private boolean isInstalled(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
