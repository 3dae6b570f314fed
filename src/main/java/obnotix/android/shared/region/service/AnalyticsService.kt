package obnotix.android.shared.region.service

import android.content.Context

/**
 * The analytics of the China distribution, set up by RegionSetup.
 */
interface AnalyticsService {
    fun init(context: Context, enabled: Boolean)

    fun trackEvent(category: String, action: String, label: String)
}
