/*
 * Performs one-time analytics wiring at startup. In non-debuggable builds, it watches the
 * distribution flow; on each true value it initializes the analytics service and, when a country
 * code is stored, records a distribution event, then mirrors the flag into ErrorLogger. In every
 * build the reporter is active only when not debuggable, and its buffering follows the latest
 * consent value. Both collectors share one IO scope whose SupervisorJob keeps one failing
 * collector from cancelling the other.
 */
package obnotix.android.shared.region

import android.content.Context
import android.content.pm.ApplicationInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.mp.KoinPlatformTools
import obnotix.android.shared.analytics.AnalyticsReporter
import obnotix.android.shared.analytics.AppSettings
import obnotix.android.shared.region.service.AnalyticsService

object RegionSetup : KoinComponent {

    private var initialized = false
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    fun init(
        context: Context,
        consentFlow: Flow<Boolean>,
        distribution: Flow<Boolean>,
        settings: AppSettings,
        analyticsEnabled: Boolean,
    ) {
        // Later calls return at once, so the collectors are launched only once.
        if (initialized) return
        initialized = true

        val isDebug = isDebuggable(context)

        if (!isDebug) {
            val analyticsService = lazy(KoinPlatformTools.defaultLazyMode()) { get<AnalyticsService>() }

            scope.launch {
                // collectLatest cancels unfinished handling when a newer value arrives, and init
                // runs again on every true value.
                distribution.collectLatest { isInChina ->
                    if (isInChina) {
                        analyticsService.unwrapService()
                            .init(context, analyticsEnabled)

                        settings.countryCode()?.let { country ->
                            analyticsService.unwrapService()
                                .trackEvent(
                                    category = "DistributionPoint",
                                    action = "AppInChina",
                                    label = country,
                                )
                        }
                    }
                    ErrorLogger.inChina = isInChina
                }
            }

            // Reading value resolves the service here, before the flow has emitted.
            ErrorLogger.analytics = analyticsService.value
        }

        val analyticsReporter = lazy(KoinPlatformTools.defaultLazyMode()) { get<AnalyticsReporter>() }
        // A debuggable build gives setActive(false).
        analyticsReporter.unwrapSettings().setActive(!isDebug)

        scope.launch {
            consentFlow.collectLatest { enabled ->
                analyticsReporter.unwrapSettings().setBufferEnabled(enabled)
            }
        }
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit in the manifest flags.
     */
    fun isDebuggable(context: Context): Boolean =
        (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    private fun Lazy<AnalyticsService>.unwrapService(): AnalyticsService = value
    private fun Lazy<AnalyticsReporter>.unwrapSettings(): AnalyticsReporter = value
}
