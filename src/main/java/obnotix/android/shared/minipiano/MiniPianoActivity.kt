/*
 * Base activity that can force a language on its context, runs startup work itself when the splash
 * screen has not done it, and reapplies display settings on every resume. attachBaseContext runs
 * before onCreate and swaps in a locale-adjusted, wrapped context when a language is set. onCreate
 * starts Koin first, because the injected values and the preferences read in onResume come from
 * it. onResume applies immersive mode, piano and label settings, and keep-screen-on from
 * preferences.
 */
package obnotix.android.shared.minipiano

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.java.KoinJavaComponent
import obnotix.android.shared.minipiano.config.Customization
import obnotix.android.shared.minipiano.di.KoinStarter
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.GeneralSettingsFragment
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.LabelSettingsFragment
import obnotix.android.shared.minipiano.helper.AppUtils
import obnotix.android.shared.minipiano.helper.WrappedContext
import obnotix.android.shared.minipiano.preferences.AppPreferences
import obnotix.android.shared.region.RegionSetup
import obnotix.android.shared.analytics.AppSettings

open class MiniPianoActivity : DolbyActivity() {

    companion object {
        /**
         * When null, attachBaseContext passes the base context through unchanged.
         */
        private var language : String? = null
    }

    override fun attachBaseContext(base: Context) {
        val lang = language
        if (lang != null) {
            val conf: Configuration = base.resources.configuration
            // Reads the current primary locale so it can be compared with the requested language.
            val sysLocale: Locale = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                conf.locales[0]
            } else {
                @Suppress("DEPRECATION")
                conf.locale
            }
            // Only the language code is compared. An empty string skips the locale change, but the
            // context is still rebuilt and wrapped below.
            if (lang != "" && sysLocale.language.equals(lang).not()) {
                // "pt-BR" becomes Locale("pt", "BR") and "de" becomes Locale("de"). Any part after
                // a second hyphen is ignored.
                val locale = if (lang.contains("-")) Locale(lang.split("-")[0], lang.split("-")[1]) else Locale(lang)
                Locale.setDefault(locale)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    conf.setLocale(locale)
                } else {
                    @Suppress("DEPRECATION")
                    conf.locale = locale
                }
            }
            val context = base.createConfigurationContext(conf)
            super.attachBaseContext(WrappedContext(context))
        } else {
            super.attachBaseContext(base)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before any inject or get call in this class, or those lookups have no container
        // to resolve from.
        KoinStarter.getOrStartKoin(this)
        // SplashScreenActivity has not set things up yet, so do it here
        if (!SplashScreenActivity.isInitialized()) {
            val component: KoinComponent = SplashScreenActivity
            // These are lazy delegates, resolved on first use inside the RegionSetup.init
            // arguments.
            val configRepository by component.inject<Customization>()
            val errorReporter by component.inject<AppSettings>()
            // Outside China both flows start true and analytics is off. In China the flows start
            // false and analytics is on.
            RegionSetup.init(
                this@MiniPianoActivity,
                consentFlow = MutableStateFlow(configRepository.isChina().not()),
                distribution = MutableStateFlow(configRepository.isChina().not()),
                settings = errorReporter,
                analyticsEnabled = configRepository.isChina()
            )
            // Runs on the IO dispatcher in a scope not tied to this activity, so onCreate
            // continues without waiting for it to finish.
            CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
                SplashScreenActivity.runInitialization(this@MiniPianoActivity)
            }
        }
        MiniPianoApp.initialize(this.application)
        super.onCreate(savedInstanceState)
        window?.let { AppUtils.setImmersive(it, false) }
    }

    override fun onResume() {
        super.onResume()
        window?.let { AppUtils.setImmersive(it, false) }
        GeneralSettingsFragment.applyVisualPianoSettings()
        LabelSettingsFragment.applySettings()
        val appPreferences = KoinJavaComponent.get<AppPreferences>(AppPreferences::class.java)
        // The flag is set or cleared on every resume, so a preference change takes effect the next
        // time the activity resumes.
        if (appPreferences.isKeepScreenOn()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
