/*
 * Application entry point for the full KeyChord edition: it installs MultiDex, records the app
 * context, sets up region handling with settings fetched from Koin, and switches on the
 * full-version flags.
 */
package obnotix.android.keychord;

import android.content.Context;

import androidx.multidex.MultiDex;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlinx.coroutines.flow.StateFlowKt;

import org.koin.core.component.KoinComponent;
import org.koin.mp.KoinPlatformTools;

import obnotix.android.shared.keychord.FeatureFlags;
import obnotix.android.shared.keychord.GlobalFlags;
import obnotix.android.shared.keychord.KeyChordApp;
import obnotix.android.shared.minipiano.MiniPianoApp;
import obnotix.android.shared.region.RegionSetup;
import obnotix.android.shared.analytics.AppSettings;

public final class FullApp extends KeyChordApp {

	@Override
	protected final void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	@Override
	public final void onCreate() {
		final Context context = getApplicationContext();
		// Both context fields are set before super.onCreate() runs.
		GlobalFlags.appContext = KeyChordApp.appContext = context;

		super.onCreate();

		// The getValue() call on the next line forces the Koin lookup at once, after
		// super.onCreate() has returned.
		final Lazy appSettings = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(),
				new AppSettingsProvider((KoinComponent) MiniPianoApp.Companion, null, null));
		RegionSetup.INSTANCE.init(this, FeatureFlags.INSTANCE.getStatisticsPreference().invoke(),
				StateFlowKt.MutableStateFlow(true), (AppSettings) appSettings.getValue(), false);
		// These flags are set only after RegionSetup.init returns.
		GlobalFlags.isFullVersion = true;
		GlobalFlags.allChordsEnabled = true;
		GlobalFlags.extraModesEnabled = true;
	}
}
