// Stand-in for the Amplify rating-prompt library (com.github.stkent.amplify), served by no
// registry: opens an app store's page of this app.
package com.github.stkent.amplify.a;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.github.stkent.amplify.d_2;
import com.github.stkent.amplify.e_2;
import com.github.stkent.amplify.f;

abstract class StoreCollector implements c_2 {
    private final String pageUri;

    StoreCollector(String pageUri) {
        this.pageUri = pageUri;
    }

    @Override
    public boolean a(Activity activity, d_2 app, f environment, e_2 device) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pageUri + app.a())));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
