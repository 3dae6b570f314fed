package obnotix.android.koin

import org.koin.core.module.Module
import org.koin.dsl.module
import obnotix.android.shared.keychord.keyboard.piano.PianoKeyboard
import obnotix.android.shared.minipiano.flows.ResumeFlows
import obnotix.android.shared.region.AudioConfig

/**
 * This app's own Koin module, loaded by ActualKoin after the shared ones: the splash screen's
 * resume flows and the remote configuration.
 */
object AppKoinModule {
    private val module: Module = module {
        single<ResumeFlows> { PianoKeyboard() }
        single { AudioConfig(get()) }
    }

    @JvmStatic
    fun getModule(): Module = module
}
