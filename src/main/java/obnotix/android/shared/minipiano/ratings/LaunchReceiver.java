/*
 * Broadcast receiver that reads the hasAuthority, isRegistered and deeplinkUri extras. When the
 * sender has authority, isRegistered is false and a link is present, it opens that link from the
 * held activity; otherwise it unregisters itself.
 */
package obnotix.android.shared.minipiano.ratings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class LaunchReceiver extends BroadcastReceiver
{
    private Activity activity;
    private SamsungStoreRatingManager owner;
    
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // Missing boolean extras default to false, so a reply without hasAuthority never launches
        // the link.
        final boolean hasAuthority = intent.getBooleanExtra("hasAuthority", false);
        final boolean alreadyRated = intent.getBooleanExtra("isRegistered", false);
        final String deeplinkUri = intent.getStringExtra("deeplinkUri");
        if (hasAuthority && !alreadyRated && deeplinkUri != null) {
            final Intent rateIntent = new Intent();
            rateIntent.setData(Uri.parse(deeplinkUri));
            // CLEAR_TOP reuses an existing target activity, and INCLUDE_STOPPED_PACKAGES lets the
            // intent reach a stopped app.
            rateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            this.activity.startActivity(rateIntent);
            // After a launch the receiver stays registered, because only the other branch
            // unregisters it.
            return;
        }
        this.activity.unregisterReceiver(this);
    }
}
