/*
 * Shows a splash screen, runs one-time start-up work, then opens the main activity. onCreate
 * starts Koin, shows the logo and, on an IO coroutine, initializes the app and collects a resume
 * flow. A ResumeWithDelay value waits, calls runInitialization, then navigateToMain.
 * runInitialization sets a shared initialized flag, configures the sampler, requests a review,
 * then runs four child jobs in parallel: label settings with key bitmaps, sample preloading, song
 * list loading and a status read. Dependencies come from Koin through lazy inject delegates.
 */
package obnotix.android.shared.minipiano

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.midi.synth.addon.AddonManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pelrofen.PelroFen
import pelrofen.SamplerException
import pelrofen.SynthManager
import org.koin.android.ext.android.inject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import obnotix.android.keychord.R
import obnotix.android.shared.minipiano.flows.ResumeFlows
import obnotix.android.shared.minipiano.flows.ResumeState
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.GeneralSettingsFragment
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.LabelSettingsFragment
import obnotix.android.shared.minipiano.helper.AppUtils
import obnotix.android.shared.minipiano.helper.review.ReviewPrompt
import obnotix.android.shared.minipiano.songs.dialog.SongListRepository
import obnotix.android.shared.minipiano.di.KoinStarter
import obnotix.android.shared.minipiano.di.MainActivitySetting
import obnotix.android.shared.minipiano.states.Status
import obnotix.android.shared.region.ErrorLogger
import obnotix.android.shared.splash.SplashViews
import obnotix.android.shared.visualpiano.implementations.loading.KeyBitmapLoader
import obnotix.apollo.voicing.NoteInterpolator

@Suppress("PrivatePropertyName")
class SplashScreenActivity: AppCompatActivity() {
    /**
     * Reset in onCreate and set on the first onResume, so the block in onResume runs once per
     * creation of this activity.
     */
    private var resumeHandled: Boolean = false
    val viewModel by inject<ResumeFlows>()

    companion object : KoinComponent {
        // Set at the start of runInitialization, before any work finishes, so isInitialized
        // reports true even if start-up later fails.
        private var initialized: Boolean = false; private set

        fun isInitialized(): Boolean = initialized

        private fun markInitialized() {
            initialized = true
        }

        private suspend fun navigateToMain(activity: SplashScreenActivity, flows: ResumeFlows) {
            val setting by activity.inject<MainActivitySetting>()
            // startActivity and finish run on the main thread, while the caller runs on
            // Dispatchers.IO.
            withContext(Dispatchers.Main) {
                activity.run { navigateToMainActivity(setting.mainActivityClass) }
            }
        }

        // Exceptions are caught here and not rethrown, so the caller in onCreate still navigates
        // to the main activity after a failed start-up.
        suspend fun runInitialization(activity: Activity) {
            try {
                SplashScreenActivity.markInitialized()

                // Runs the start-up work on its own supervisor scope and waits for it
                val job = CoroutineScope(Dispatchers.IO + SupervisorJob()).async {
                    val reviewPrompt: ReviewPrompt by inject()

                    // Called in sequence before the launches, so the packer, audio API and logger
                    // are set before prepareSampler calls getOrCreate.
                    configureSampler(activity)
                    reviewPrompt.requestReview()

                    launch {
                        LabelSettingsFragment.applySettings()
                        val keyBitmapLoader: KeyBitmapLoader by inject()
                        keyBitmapLoader.loadBitmaps()
                    }
                    launch {
                        prepareSampler(activity)
                    }
                    launch {
                        showSongsDialog()
                    }
                    launch {
                        val status: Status by inject {
                            parametersOf(activity)
                        }
                        // Reading status resolves the lazy injection, with the activity passed as
                        // the Koin parameter.
                        status.value
                    }
                }
                // await returns only after the async block and all four of its child launches
                // have completed, and rethrows any failure from them.
                job.await()
            } catch (e: CancellationException) {
                // Cancellation is printed only and is not sent to ErrorLogger.
                e.printStackTrace()
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
        }

        private fun configureSampler(context: Context) {
            val addonManager: AddonManager by inject()
            // Only the first addon is used, and only if it has sample data; with no addons the
            // packer is left as it is.
            addonManager.addons.firstOrNull()?.let { addon ->
                addon.sampleData?.let { SynthManager.setPacker(it) }
            }

            SynthManager.setAllowFastPath(!DolbyActivity.isAmazonDevice)
            // The new-audio setting picks the API: enabled gives AAudio, disabled gives OpenSLES.
            SynthManager.setApi(
                if (GeneralSettingsFragment.isNewAudioEnabled(context)) PelroFen.PlayerType.AAudio
                else PelroFen.PlayerType.OpenSLES
            )
            // This mirrors the API choice above, so preferOpenSLES is true exactly when OpenSLES
            // was chosen.
            SynthManager.preferOpenSLES = !GeneralSettingsFragment.isNewAudioEnabled(context)
            SynthManager.preferOboe = true
            SynthManager.setLogger(object : SynthManager.Logger {
                override fun error(error: Throwable) { ErrorLogger.log(error) }
                override fun sampleError(exception: SamplerException) { ErrorLogger.log(exception) }
                override fun info(message: String) { ErrorLogger.log(message) }
                // Events are dropped, while addMetadata is forwarded as a tracked event.
                override fun event(category: String, action: String, label: String) {}
                override fun addMetadata(category: String, action: String, label: String) {
                    ErrorLogger.trackEvent(category, action, label)
                }
            })
        }

        private fun prepareSampler(context: Context) {
            try {
                val addonManager: AddonManager by inject()
                val sampler = SynthManager.getOrCreate(context)
                // The flag is set only after every note has loaded, so a failure partway through
                // leaves it unset and a later call preloads all notes again.
                if (!sampler.isFlagged()) {
                    val notes = NoteInterpolator.interpolate(PianoDefaults.pianoMinNote, PianoDefaults.pianoMaxNote,)
                    // Preloads every note's sample from the addon with id 1001
                    val addon = addonManager.addons.first { it.id == 1001 }
                    // If no addon has id 1001, first throws, and null notes throw at the !!
                    // operator; both are caught below and logged.
                    for (note in notes!!)
                        sampler.preloadFile(note.midi, addon.getAssetFileDescriptor(note.midi),)
                    sampler.setFlagged()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorLogger.log(e)
            }
        }

        private fun showSongsDialog() {
            val songListRepository: SongListRepository by inject()
            songListRepository.load()
        }
    }

    private fun Activity.navigateToMainActivity(mainActivityClass: Class<*>) {
        startActivity(Intent(this, mainActivityClass))
        // Finishing removes the splash screen from the back stack, so Back from the main activity
        // does not return here.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        resumeHandled = false
        setContentView(R.layout.splash)
        // Koin has to be running before any lazy inject delegate is read, here or in onResume and
        // the coroutine below.
        KoinStarter.getOrStartKoin(this)
        window?.let { AppUtils.setImmersive(it, true) }

        val splashViews = SplashViews(this)
        splashViews.showLogo()

        lifecycleScope.launch(Dispatchers.IO) {
            MiniPianoApp.initialize(application)
            // With collectLatest, a new value cancels the handler still running for the previous
            // one, even during its delay or initialization; states other than ResumeWithDelay are
            // ignored.
            ResumeFlows.createFlow().collectLatest { value ->
                when(value) {
                    is ResumeState.ResumeWithDelay -> {
                        delay(value.delay)
                        runInitialization(this@SplashScreenActivity)
                        navigateToMain(this@SplashScreenActivity, viewModel)
                    }
                    else -> return@collectLatest
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (!resumeHandled) {
            resumeHandled = true
            // Reading the property forces the lazy injection of ResumeFlows.
            viewModel
        }
    }

    override fun onStart() {
        super.onStart()
    }
}
