package obnotix.android.shared.analytics

import android.os.SystemClock

/**
 * Times the app's sessions: start() when the app comes to the foreground, stop() when it leaves;
 * each session's length goes to the reporter.
 */
class PlaybackController(private val reporter: AnalyticsReporter) {
    private var startedAt = -1L

    @Synchronized
    fun start() {
        startedAt = SystemClock.elapsedRealtime()
    }

    @Synchronized
    fun stop() {
        if (startedAt >= 0) {
            reporter.trackSession(SystemClock.elapsedRealtime() - startedAt)
            startedAt = -1L
        }
    }
}
