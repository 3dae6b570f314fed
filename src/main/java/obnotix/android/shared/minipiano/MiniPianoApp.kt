/*
 * Sets up the piano app process: construction publishes the instance, onCreate starts Koin, and a
 * separate synchronized initialize call builds the global MIDI device manager, configures the
 * Amplify rating prompt and registers a process-lifecycle observer. That observer reacts to the
 * app entering the foreground or background. It switches the sampler, MIDI connections, the
 * playback controller and the event buffer on or off, launching each step as its own coroutine on
 * one IO scope. initialize must run after Koin is started, because it resolves dependencies
 * through inject.
 */
package obnotix.android.shared.minipiano

import android.app.Application
import android.os.Build
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import pelrofen.SynthManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import obnotix.android.shared.ObnotixApp
import obnotix.android.shared.region.ErrorLogger
import obnotix.android.shared.analytics.EventBuffer
import obnotix.android.shared.analytics.PlaybackController
import obnotix.android.shared.minipiano.di.KoinStarter
import obnotix.android.shared.minipiano.helper.review.ReviewPrompt
import obnotix.android.shared.minipiano.devices.MidiDeviceManager
import obnotix.android.shared.minipiano.midi2.AndroidMidiDeviceManager
import obnotix.android.shared.minipiano.midi2.UsbMidiDeviceManager
import obnotix.android.shared.minipiano.ratings.AmplifyFeedbackSettings

open class MiniPianoApp : ObnotixApp() {

    init {
        // Assigned during construction, before onCreate, so the companion's instance is set for
        // any code that runs later in the process.
        instance = this
    }

    override fun onCreate() {
        super.onCreate()

        // Only Koin is started here; the one-time work in initialize is not triggered by onCreate.
        KoinStarter.getOrStartKoin(this@MiniPianoApp)
    }

    companion object : KoinComponent {

        /**
         * Plain field whose check-and-set is made atomic only by the synchronized initialize;
         * markInitialized can also be called directly, which makes initialize skip all of its
         * work.
         */
        private var initialized = false

        fun isInitialized(): Boolean = initialized

        fun markInitialized() {
            initialized = true
        }

        lateinit var instance: MiniPianoApp

        @Synchronized
        fun initialize(application: Application) {
            if (!isInitialized()) {
                // Marked before any setup, so if a later step throws outside the try, a second
                // call still does nothing.
                markInitialized()

                androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

                // Initialize KeyMapping instance for global access
                PianoDefaults.keyMapping = MidiDeviceManager(
                    application,
                    buildList {
                        // The platform MIDI backend needs API 23 and the MIDI system feature
                        if (Build.VERSION.SDK_INT >= 23 &&
                            application.packageManager.hasSystemFeature("android.software.midi")
                        ) {
                            // On a device below API 23, or without the MIDI feature, the list
                            // holds only the USB manager.
                            add(AndroidMidiDeviceManager(application))
                        }
                        add(UsbMidiDeviceManager(application))
                    }
                )

                // Initialize Amplify rating system
                try {
                    // These delegates resolve from Koin on first access inside the chain, so a
                    // resolution failure is caught below along with any builder error.
                    val settings: AmplifyFeedbackSettings by inject()
                    val settings2: ReviewPrompt by inject()

                    com.github.stkent.amplify.c.a_2.a(application)
                        .a(*settings.positiveFeedbackCollectors.toTypedArray())
                        .b(*settings.negativeFeedbackCollectors.toTypedArray())
                        .c()
                        .a(
                            com.github.stkent.amplify.c.b_2.USER_GAVE_POSITIVE_FEEDBACK,
                            com.github.stkent.amplify.c.c.b_2()
                        )
                        .b(
                            com.github.stkent.amplify.c.b_2.USER_GAVE_CRITICAL_FEEDBACK,
                            com.github.stkent.amplify.c.c.c_2(application)
                        )
                        .b(
                            com.github.stkent.amplify.c.b_2.USER_DECLINED_CRITICAL_FEEDBACK,
                            com.github.stkent.amplify.c.c.c_2(application)
                        )
                        .b(
                            com.github.stkent.amplify.c.b_2.USER_DECLINED_POSITIVE_FEEDBACK,
                            com.github.stkent.amplify.c.c.c_2(application)
                        )
                        .apply {
                            // Each environmental rule from the settings is added in list order; an
                            // empty list adds none.
                            for (requirement in settings.environmentalRules) {
                                a(requirement)
                            }
                        }
                        .a(settings2.cooldownDays)
                        .b(settings2.cooldownDays)

                } catch (t: Throwable) {
                    // Failures are printed and logged but do not stop initialization, so MIDI and
                    // lifecycle setup still run.
                    t.printStackTrace()
                    ErrorLogger.log(t)
                }

                // inject returns Lazy values, so these services are first resolved when the
                // observer reads value.
                val playback = inject<PlaybackController>()
                val coreEventBuffer = inject<EventBuffer>()
                // SupervisorJob keeps one failed child coroutine from cancelling the scope, so
                // later launches still run.
                val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

                val observer = AppLifecycleObserver(
                    scope = scope,
                    midi = playback,
                    coreEventBuffer = coreEventBuffer
                )
                // The observer is registered on the main thread
                CoroutineScope(Dispatchers.Main).launch {
                    // LifecycleRegistry requires addObserver on the main thread; an observer added
                    // while the process is already started is brought up to that state and
                    // receives onStart at once.
                    ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
                }
            }
        }

        /**
         * Maps the whole process's foreground and background transitions onto MIDI, sampler and
         * analytics start and stop.
         */
        private class AppLifecycleObserver(
            private val scope: CoroutineScope,
            private val midi: Lazy<PlaybackController>,
            private val coreEventBuffer: Lazy<EventBuffer>
        ) : DefaultLifecycleObserver {

            /**
             * The lock covers only the launching; the four coroutines run on IO with no ordering
             * among them.
             */
            @Synchronized
            override fun onStart(owner: LifecycleOwner) {
                scope.launch {
                    SynthManager.stopSampler()
                }
                scope.launch {
                    PianoDefaults.keyMapping?.let { km ->
                        km.setConnectionMode(MidiDeviceManager.ConnectionMode.Foreground)
                        // Only a manager that reports not started has its devices disconnected.
                        if (!km.isStarted()) {
                            km.disconnectAll()
                        }
                    }
                }
                scope.launch {
                    midi.value.start()
                }
                scope.launch {
                    coreEventBuffer.value.start()
                }
            }

            @Synchronized
            override fun onStop(owner: LifecycleOwner) {
                scope.launch {
                    // A null keyMapping counts as not keeping alive, so the sampler is started.
                    val keepAlive =
                        PianoDefaults.keyMapping?.shouldKeepAlive() ?: false

                    if (!keepAlive) {
                        SynthManager.startSampler()
                    }
                }
                scope.launch {
                    PianoDefaults.keyMapping?.let { km ->
                        if (!km.shouldKeepAlive()) {
                            // The second coroutine reads shouldKeepAlive again on its own, apart
                            // from the read above.
                            km.suspendAll()
                        } else {
                            km.setConnectionMode(MidiDeviceManager.ConnectionMode.Background)
                        }
                    }
                }
                scope.launch {
                    midi.value.stop()
                }
                scope.launch {
                    // Pairs with start in onStart: the buffer is reset and flushed on every move
                    // to the background.
                    coreEventBuffer.value.resetAndFlush()
                }
            }
        }

    }


}
