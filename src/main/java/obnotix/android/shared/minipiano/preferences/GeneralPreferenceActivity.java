/*
 * Shows the mini piano's preference screen, loaded from XML, and copies the stored label and note
 * spelling choices into static display settings. onCreate enables the Dolby toggle only when
 * DolbySupport reports it available, and attaches a change listener to it. Each onPause calls
 * applyDisplayPreferences, so LabelSettings and PianoSettings pick up any edits. onStart and
 * onStop bracket the visible period with SessionTracker start and stop.
 */
package obnotix.android.shared.minipiano.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import obnotix.android.shared.tracking.session.SessionTracker;
import obnotix.android.shared.minipiano.AboutActivity;
import obnotix.android.shared.minipiano.DolbySupport;
import obnotix.android.shared.minipiano.PianoSettings;
import obnotix.android.shared.minipiano.StringResources;
import obnotix.android.shared.minipiano.XmlResources;
import obnotix.android.shared.visualpiano.LabelSettings;
import obnotix.android.shared.visualpiano.implementations.pianos.PianoDisplayMode;
import obnotix.apollo.base.NoteSpelling;

/**
 * General preference editing.
 */
public class GeneralPreferenceActivity extends PreferenceActivity {
	/**
	 * Opens the about activity when the About item in the 
	 * preference screen is clicked.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		String preferenceKey = preference.getKey();
		// Every clicked preference needs a key, because equals is called on it directly. An about
		// click still falls through to the superclass for default handling.
		if (preferenceKey.equals("about")) {
			startActivity(new Intent(this, obnotix.android.shared.minipiano.AboutActivity.class));
		}
		
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
		
	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(StringResources.preferences);
		addPreferencesFromResource(XmlResources.minipiano_preferences);
		
		// When Dolby is unavailable, the toggle is greyed out and shows a summary explaining why.
		// Its default value mirrors DolbySupport's current enabled state.
		final Preference preference = findPreference(getString(StringResources.key_dolby_enabled));
		final boolean state = 
				DolbySupport.get(getApplicationContext()).isAvailable();
		preference.setEnabled(state);
		if (!state)
		{
			preference.setSummary(getString(StringResources.pref_dolby_toggle_unavailable));
		}
		
		preference.setDefaultValue(DolbySupport.get(getApplicationContext()).isEnabled());
		preference.setOnPreferenceChangeListener(new DolbyPreferenceListener(this));
	}

	public static void applyDisplayPreferences(Context appCntx){
		String labelSetting = PreferenceManager.getDefaultSharedPreferences(appCntx)
				.getString(appCntx.getString(obnotix.android.shared.minipiano.StringResources.key_labelType), "off");
		
		// "note" shows note names and "pitchclass" labels keys without them; both use the labelled
		// high-res mode. "off" switches to plain high-res and leaves showNoteNames as it was. Any
		// other value changes neither static.
		if (labelSetting.equals("note"))
		{
			LabelSettings.showNoteNames = true;
			PianoSettings.displayMode = PianoDisplayMode.HighResWithNoteLabels;
		}
		else if (labelSetting.equals("pitchclass"))
		{
			LabelSettings.showNoteNames = false;
			PianoSettings.displayMode = PianoDisplayMode.HighResWithNoteLabels;
		}
		else if (labelSetting.equals("off"))
		{
			PianoSettings.displayMode = PianoDisplayMode.HighRes;
		}

		String enharmonicSetting = PreferenceManager.getDefaultSharedPreferences(appCntx)
				.getString(appCntx.getString(obnotix.android.shared.minipiano.StringResources.key_enharmonic_pref), "#");
		
		// Only the exact value "#" selects sharps; any other stored string, such as "b", selects
		// flats.
		if (enharmonicSetting.equals("#"))
		{
			LabelSettings.spelling = NoteSpelling.SHARP;
		}
		else{
			LabelSettings.spelling = NoteSpelling.FLAT;
		}
	}
	
	@Override
	protected void onPause() {
		// Each time the screen is paused, edits made on it are pushed into the static display
		// settings.
		applyDisplayPreferences(this);
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		SessionTracker.start(this);
	}
	
	@Override
	protected void onStop() {
		SessionTracker.stop();
		super.onStop();
	}
	
	/**
	 * Determines whether the screen should be kept on or not at all times.
	 * @param appContext
	 * @return true if the screen should be kept on
	 */
	public static boolean isKeepScreenOn(Context appContext){
		// Returns true when the keep-screen-on preference has never been stored.
		return PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean(appContext.getString(obnotix.android.shared.minipiano.StringResources.key_keep_screen_on), true);
	}
}
