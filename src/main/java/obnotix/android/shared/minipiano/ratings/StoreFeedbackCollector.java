/*
 * An Amplify feedback collector that passes the request to the store collector chosen by installer
 * and environment checks. It returns that collector's result, or false when no check matches.
 */
package obnotix.android.shared.minipiano.ratings;

import android.app.Activity;

import com.github.stkent.amplify.a.a_2;
import com.github.stkent.amplify.a.b_2;
import com.github.stkent.amplify.a.c_2;
import com.github.stkent.amplify.d_2;
import com.github.stkent.amplify.e_2;
import com.github.stkent.amplify.f;

import kotlin.jvm.internal.Intrinsics;

import obnotix.android.shared.analytics.AnalyticsReporter;

public final class StoreFeedbackCollector implements c_2
{
    @Override
    public final boolean a(final Activity activity, final d_2 app, final f environment, final e_2 device) {
        final AnalyticsReporter.Companion companion = AnalyticsReporter.Companion;
        // Apps installed from the Amazon store are sent back to it first.
        if (Intrinsics.areEqual(companion.getInstallerPackage(activity), "com.amazon.venezia") && environment.a()) {
            return new a_2().a(activity, app, environment, device);
        }
        // The order of the checks matters. If the installer matches and a() holds, a_2 is used
        // even when b() also holds. Otherwise b() is checked before a(), so with another installer
        // and both checks true, b_2 runs.
        if (environment.b()) {
            return new b_2().a(activity, app, environment, device);
        }
        if (environment.a()) {
            return new a_2().a(activity, app, environment, device);
        }
        return false;
    }
}
