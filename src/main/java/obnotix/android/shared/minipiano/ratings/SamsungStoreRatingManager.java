/*
 * A rating manager that is available only when the installer package recorded for this app equals
 * one fixed store package name. Any exception during that lookup is logged through ErrorLogger and
 * treated as unavailable.
 */
package obnotix.android.shared.minipiano.ratings;

import android.app.Activity;
import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

import obnotix.android.shared.region.ErrorLogger;

public final class SamsungStoreRatingManager implements KoinComponent, RatingManager
{
    @Override
    public final Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin((KoinComponent)this);
    }
    
    @Override
    public final boolean isAvailable(final Context context) {
        try {
            // When no installer is recorded the name is null, and areEqual then yields false.
            return Intrinsics.areEqual(context.getPackageManager().getInstallerPackageName(context.getPackageName()), "com.sec.android.app.samsungapps");
        }
        catch (Exception ex) {
            ErrorLogger.log((Throwable)ex);
            return false;
        }
    }
    
    @Override
    public final Object launch(final Activity activity) {
        final Context context = (Context)activity;
        throw null;
    }
}
