// Stand-in for the Amplify rating-prompt library (com.github.stkent.amplify), served by no
// registry: the app whose feedback is collected.
package com.github.stkent.amplify;

import android.content.Context;

public final class d_2 {
    private final Context context;

    public d_2(Context context) {
        this.context = context;
    }

    /** The package name. */
    public String a() {
        return context.getPackageName();
    }
}
