package obnotix.android.shared.analytics

import android.os.SystemClock

/**
 * Times each screen from its resume to its pause and reports the time on the pause.
 */
class AnalyticsTracker(private val reporter: AnalyticsReporter) {
    private val resumedAt = mutableMapOf<String, Long>()

    @Synchronized
    fun onScreenResumed(screen: String) {
        resumedAt[screen] = SystemClock.elapsedRealtime()
    }

    @Synchronized
    fun onScreenPaused(screen: String) {
        resumedAt.remove(screen)?.let { reporter.trackScreen(screen, SystemClock.elapsedRealtime() - it) }
    }
}
