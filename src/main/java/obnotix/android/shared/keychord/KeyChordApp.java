/*
 * Sets up the application when it is created. It publishes the context statically and sends
 * sampler logging to one callback. It configures and initializes the ReActiveAndroid database with
 * its model classes and migrations. It then preloads chord and scale data and records whether the
 * screen is large. Other code reads the static fields filled here (appContext,
 * NormalDictionary.allChords, GlobalFlags.isLargeScreen), so they hold their values only after
 * onCreate has run.
 */
package obnotix.android.shared.keychord;

import android.content.Context;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;

import com.reactiveandroid.ReActiveAndroid;
import com.reactiveandroid.ReActiveConfig;
import com.reactiveandroid.internal.database.DatabaseConfig;
import com.reactiveandroid.internal.database.migration.Migration;

import java.util.ArrayList;

import pelrofen.SynthManager;

import obnotix.android.shared.keychord.database.AccidentalMigration;
import obnotix.android.shared.keychord.database.DataBase;
import obnotix.android.shared.keychord.database.DatabaseItem;
import obnotix.android.shared.keychord.database.DatabaseRenamer;
import obnotix.android.shared.keychord.database.UsedChordType;
import obnotix.android.shared.keychord.database.UsedScaleType;
import obnotix.android.shared.keychord.modes.NormalDictionary;
import obnotix.android.shared.log.LogLevels;
import obnotix.android.shared.minipiano.DolbyActivity;
import obnotix.android.shared.minipiano.DolbyController;
import obnotix.android.shared.minipiano.MiniPianoApp;
import obnotix.apollo.base.pattern.Chord2;
import obnotix.apollo.base.pattern.Spelling;
import obnotix.apollo.lazy.chords.ChordTypeCatalog;
import obnotix.libraries.libscalar.loader.ScaleRepository;

public class KeyChordApp extends MiniPianoApp {

	/**
	 * Null until onCreate assigns it.
	 */
	public static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();

		appContext = this;
		GlobalFlags.appContext = this;

		int logLevel = LogLevels.Level2.Debug;

		// One callback instance serves as both the activity logger and the controller's error
		// listener.
		SynthManager.Logger samplerCallback = new KeyChordSamplerCallback();
		// Forces the light theme whatever the system night-mode setting is.
		androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO);
		DolbyActivity.logger = samplerCallback;
		DolbyController.errorListener = samplerCallback;

		if (!GlobalFlags.isFullVersion) {
			// Runs only in lite builds, and before the database is configured and initialized
			// below.
			DatabaseRenamer.fixDBName(this);
		}

		DatabaseConfig.Builder builder = new DatabaseConfig.Builder(DataBase.class);
		DatabaseConfig dbConfig = builder
				.addModelClasses(UsedChordType.class, UsedScaleType.class, DatabaseItem.class)
				.addMigrations(migration1To2, migration2To3)
				.build();
		ReActiveConfig config = new ReActiveConfig.Builder(this)
				.addDatabaseConfigs(dbConfig)
				.build();
		ReActiveAndroid.init(config);

		AccidentalMigration.runIfNeeded(this);

		// The context is handed over before getScalesByCategory is called further down.
		ScaleRepository.setContext(this);

		// Flattens the spellings of every catalog chord into one list; for example, two chords
		// with 3 and 2 spellings give 5 entries. NormalDictionary then reads this list statically.
		ChordTypeCatalog catalog = new ChordTypeCatalog();
		ArrayList<Spelling> allChords = new ArrayList<>();
		for (Chord2 chord : catalog.getItems()) {
			allChords.addAll(chord.getSpellings());
		}
		NormalDictionary.allChords = allChords;

		ScaleRepository.getScalesByCategory();

		// The mask keeps only the size bits of screenLayout. Large and xlarge count as large
		// screens; small and normal do not.
		int screenSize = appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		GlobalFlags.isLargeScreen = screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	/**
	 * Steps from version 1 to 2 and from 2 to 3 carry no schema change; both are registered
	 * through addMigrations above.
	 */
	private static final Migration migration1To2 = new Migration(1, 2) {
		@Override
		public void migrate(SQLiteDatabase database) {
			// do nothing
		}
	};

	private static final Migration migration2To3 = new Migration(2, 3) {
		@Override
		public void migrate(SQLiteDatabase database) {
			// do nothing
		}
	};
}
