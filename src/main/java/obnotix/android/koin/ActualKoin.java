package obnotix.android.koin;

import org.koin.core.context.DefaultContextExtKt;

import obnotix.android.shared.keychord.di.KeychordModule;
import obnotix.android.shared.minipiano.di.ModuleLoader;

/**
 * Android implementation of ModuleLoader.
 * Loads the Android Koin modules.
 */
public final class ActualKoin implements ModuleLoader {

	/**
	 * Both modules are added to the global Koin context, which must already be started. The
	 * KeyChord module loads before the app module.
	 */
	@Override
	public final void loadModules() {
		// Load KeyChord module
		DefaultContextExtKt.loadKoinModules(KeychordModule.INSTANCE.getModule());

		// Load app module
		DefaultContextExtKt.loadKoinModules(AppKoinModule.getModule());
	}
}
