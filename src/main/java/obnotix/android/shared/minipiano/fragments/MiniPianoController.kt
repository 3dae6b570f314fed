/*
 * Sets up the piano screen from stored preferences and sends usage data to analytics. The view's
 * key range is set straight away from the primary and secondary instrument numbers. Instrument
 * names, the audio player's setup and first-start status are reported on background coroutines
 * tied to the activity's lifecycle. The rating flow is launched the same way. Dependencies are
 * injected lazily through Koin, so each is resolved on first use.
 */
package obnotix.android.shared.minipiano.fragments

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pelrofen.Player
import pelrofen.SynthManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import obnotix.android.shared.analytics.AnalyticsReporter
import obnotix.android.shared.analytics.ExtraParams
import obnotix.android.shared.minipiano.helper.AppUtils
import obnotix.android.shared.minipiano.helper.WelcomeTour
import obnotix.android.shared.minipiano.helper.review.ReviewPrompt
import obnotix.android.shared.minipiano.preferences.AppPreferences
import obnotix.android.shared.minipiano.ratings.RatingLauncher

class MiniPianoController(
    val activity: PianoFragmentActivity
): KoinComponent {

    private val preferences by inject<AppPreferences>()
    private val analytics by inject<AnalyticsReporter>()
    private val soundHelper by inject<ReviewPrompt>()

    /**
     * The key range is set on the caller's thread before any background work starts, so the view
     * does not wait on analytics.
     */
    fun bindInstruments(v: PianoFragmentView) {
        v.setKeyRange(
            preferences.primaryInstrumentNumber,
            preferences.secondaryInstrumentNumber
        )
        // Name lookups and both tracking calls run on Dispatchers.IO, off the calling thread.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            analytics.trackEvent(
                "Piano",
                "Load Primary Instrument",
                AppUtils.getInstrumentName(activity, preferences.primaryInstrumentNumber)
            )
            analytics.trackEvent(
                "Piano",
                "Load Secondary Instrument",
                AppUtils.getInstrumentName(activity, preferences.secondaryInstrumentNumber)
            )
            AppUtils.getInstrumentName(activity, preferences.primaryInstrumentNumber)
            preferences.primaryInstrumentNumber
        }
    }

    /**
     * Reports the audio player's configuration to analytics, together with whether
     * this is the first recorded start of the app.
     */
    fun sendPlayerInfo() {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            try {
                val session = SynthManager.getOrCreate(activity)
                val player: Player = session.player
                val extra = ExtraParams(
                    sampleRate = player.outputSampleRate.toString(),
                    bufferSize = player.bufferSize.toString(),
                    apiName = player.apiName(),
                    audioApi = player.audioApi
                )
                // Both conditions must hold. On the first call the flag is false and the tour
                // reports a fresh install, so the result is true and the flag is then set. Every
                // later call reads the flag as true and reports firstUse as false.
                val isFreshInstall: Boolean = !preferences.didRecordFirstAppStart
                        && WelcomeTour.isFreshInstall(activity)

                if (isFreshInstall) {
                    preferences.markDidRecordFirstAppStart()
                }
                analytics.trackStart(
                    appPackage = "minipiano",
                    firstUse = isFreshInstall,
                    extra = extra
                )
            } catch (e: Exception) {
                // Any exception, from creating the synth session or from tracking, is only
                // printed, and the coroutine ends quietly.
                e.printStackTrace()
            }
        }
    }

    fun requestRating() {
        // lifecycleScope runs on the main thread by default, and the launch is cancelled if the
        // activity is destroyed.
        activity.lifecycleScope.launch {
            // Shows the in-app rating flow only when both checks allow it.
            val launcher = RatingLauncher(activity)
            if (launcher.hasEligibleManager() && com.github.stkent.amplify.c.a_2.b().d()) {
                launcher.launch()
            }
        }
    }
}
