/*
 * Declares the app's Koin definitions and exposes them as one Module for the Koin application to
 * load. Singles are built lazily on first lookup because createdAtStart is false, while factories
 * build a new object per lookup. StatsReporter and AudioSource read a Context from the container,
 * so one must be registered before either is requested.
 */
package obnotix.android.shared.keychord.di

import android.content.Context
import org.koin.core.module.Module
import org.koin.dsl.module
import obnotix.android.keychord.R
import obnotix.android.shared.region.RegionSetup
import obnotix.android.shared.analytics.AppSettings
import obnotix.android.shared.analytics.AudioSource
import obnotix.android.shared.analytics.StatsReporter
import obnotix.android.shared.analytics.StoreInstallSource
import obnotix.android.shared.keychord.MainDashboard
import obnotix.android.shared.minipiano.config.Customization
import obnotix.android.shared.minipiano.di.MainActivitySetting
import obnotix.android.shared.minipiano.ratings.AmplifyFeedbackSettings
import obnotix.android.shared.minipiano.ratings.FeedbackDialogCollector
import obnotix.android.shared.minipiano.ratings.GooglePlayOrAmazonRule
import obnotix.android.shared.minipiano.ratings.StoreFeedbackCollector
import obnotix.android.shared.minipiano.ratings.StoreRatingManagersConfig

public object KeychordModule {
    /**
     * Koin module with the definitions shared by the app.
     */
    private val module: Module = module(createdAtStart = false) {
        single<MainActivitySetting> {
            MainActivitySetting(MainDashboard::class.java)
        }
        single<Customization> {
            Customization("support@company.example", "support@company.example")
        }
        // As a factory, each injection gets a new settings object with freshly built collector and
        // rule lists.
        factory<AmplifyFeedbackSettings> {
            AmplifyFeedbackSettings(
                    listOf(StoreFeedbackCollector()),
                    listOf(FeedbackDialogCollector()),
                    listOf(GooglePlayOrAmazonRule()),
            )
        }
        factory<StoreRatingManagersConfig> {
            // An empty list, created anew for each lookup.
            StoreRatingManagersConfig(listOf())
        }

        single<StatsReporter> {
            val ctx = get<Context>()
            // Flag 0 requests only basic package info; its versionName decides the port below.
            val pkgInfo = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
            // Debuggable and "develop" builds report to a separate port
            val port = if (RegionSetup.isDebuggable(ctx) || pkgInfo.versionName == "develop") 11001 else 11000
            // The host is the setting stats_host (res/values/start.xml), this machine here.
            return@single StatsReporter(ctx.getString(R.string.stats_host), port)
        }
        single<AudioSource> {
            // Reuses the single StatsReporter, so audio reporting shares its host and port.
            AudioSource(get<Context>(), get<StatsReporter>())
        }
        single<AppSettings> {
            StoreInstallSource("Google Play")
        }
    }

    /**
     * Returns the one Module built when the object initializes, the same instance on every call.
     */
    fun getModule(): Module {
        return module
    }
}
