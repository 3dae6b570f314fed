/*
 * Koin module for this package: every ConfigStore request builds a new instance, while
 * AnalyticsService is one shared instance, the one RegionSetup resolves.
 */
package obnotix.android.shared.region

import org.koin.core.module.Module
import org.koin.dsl.module
import obnotix.android.shared.region.config.ConfigStore
import obnotix.android.shared.region.service.AnalyticsService
import obnotix.android.shared.region.service.AnalyticsServiceImpl

object SharedModule {
    val module: Module =
        module {
            factory<ConfigStore> { ConfigStoreImpl() }
            single<AnalyticsService> { AnalyticsServiceImpl() }
        }
}
