package obnotix.android.shared.region.service

import android.content.Context
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import obnotix.android.shared.analytics.AnalyticsReporter

/**
 * Sends the events to the app's own statistics (AnalyticsReporter) once init has enabled it.
 */
class AnalyticsServiceImpl : AnalyticsService, KoinComponent {
    private var enabled = false

    override fun init(context: Context, enabled: Boolean) {
        this.enabled = enabled
    }

    override fun trackEvent(category: String, action: String, label: String) {
        if (enabled) {
            get<AnalyticsReporter>().trackEvent(category, action, label)
        }
    }
}
