// Stand-in for the Amplify rating-prompt library (com.github.stkent.amplify), served by no
// registry: an event rule that lets the prompt show again once the app's version changed since
// the event last happened.
package com.github.stkent.amplify.c.c;

import android.content.Context;
import android.content.pm.PackageManager;

public final class c_2 {
    private final Context context;

    public c_2(Context context) {
        this.context = context;
    }

    /** lastVersion is the version code when the event last happened, -1 if it never did. */
    public boolean a(long lastVersion) {
        return lastVersion == -1 || lastVersion != b();
    }

    /** The app's version code now. */
    public long b() {
        try {
            return androidx.core.content.pm.PackageInfoCompat.getLongVersionCode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
