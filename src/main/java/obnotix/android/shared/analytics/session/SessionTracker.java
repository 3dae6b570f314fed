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

    private SessionTracker() {
    }

    public static synchronized void onActivityStart(Activity activity) {
        screen = activity.getClass().getSimpleName();
        KoinJavaComponent.<AnalyticsTracker>get(AnalyticsTracker.class).onScreenResumed(screen);
    }

    public static synchronized void onActivityStop() {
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
