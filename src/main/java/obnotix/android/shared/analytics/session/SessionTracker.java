package obnotix.android.shared.analytics.session;

import android.app.Activity;

import org.koin.java.KoinJavaComponent;

import obnotix.android.shared.analytics.AnalyticsReporter;
import obnotix.android.shared.analytics.AnalyticsTracker;

/**
 * Tracks the screens of the activities that report their start and stop: each one's time on screen
 * goes to the AnalyticsTracker, and events go to the AnalyticsReporter with the current screen as
 * their category unless one is given.
 */
public final class SessionTracker {
    private static String screen = "";
    private static int started = 0;

    private SessionTracker() {
    }

    public static synchronized void onActivityStart(Activity activity) {
        AnalyticsTracker tracker = KoinJavaComponent.<AnalyticsTracker>get(AnalyticsTracker.class);
        if (started > 0) {
            tracker.onScreenPaused(screen);
        }
        started++;
        screen = activity.getClass().getSimpleName();
        tracker.onScreenResumed(screen);
    }

    public static synchronized void onActivityStop() {
        if (started > 1) {
            started--;
            return;
        }
        started = 0;
        KoinJavaComponent.<AnalyticsTracker>get(AnalyticsTracker.class).onScreenPaused(screen);
    }

    public static void logEvent(String action) {
        logEvent(screen, action, null, null);
    }

    public static void logEvent(String category, String action, String label, Long value) {
        KoinJavaComponent.<AnalyticsReporter>get(AnalyticsReporter.class)
                .trackEvent(category, action, label);
    }
}
