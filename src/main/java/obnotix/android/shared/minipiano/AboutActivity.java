/*
 * Shows the about screen as a preference list inflated from XML and fills its translations
 * category with credits loaded from a string array. It attaches click listeners to the contact,
 * help-translate and website entries, and reports start and stop to the session tracker.
 */
package obnotix.android.shared.minipiano;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;

import java.io.IOException;

import base.android.preference.about.credits.CreditsLoader;
import obnotix.android.shared.analytics.session.SessionTracker;

public class AboutActivity extends PreferenceActivity {
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(XmlResources.about);
		getPreferenceScreen();
		
		PreferenceCategory translatorCategory = (PreferenceCategory) this.findPreference("pref_cat_translations");
		// If loading the credits fails with an IOException, only the stack trace is printed. The
		// rest of the screen is still set up, just without translator credits.
		try {
			(new CreditsLoader())
				.loadCredits(this, translatorCategory, StringArrayResources.credits);
		} 
		catch (IOException e) {
			// give up gracefully
			e.printStackTrace();
		}
		
		// Each entry is found by the key stored in a string resource. A missing key would give a
		// null preference here.
		Preference contactPref = findPreference(getString(StringResources.key_about_contact_me));
		contactPref.setOnPreferenceClickListener(new ContactMeListener(this));
		
		Preference translatePref = findPreference(getString(StringResources.key_about_help_translate));
		translatePref.setOnPreferenceClickListener(new HelpTranslateListener(this));
		// A fixed invitation address is appended to whatever summary the XML defines.
		translatePref.setSummary(translatePref.getSummary().toString() + " http://crowdin.net/project/sample-apps/invite");

		Preference rateAppPref = findPreference(getString(StringResources.key_realistic_piano_website_pref));
		rateAppPref.setOnPreferenceClickListener(new WebsiteListener(this));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		SessionTracker.onActivityStart(this);
	}
	
	@Override
	protected void onStop() {
		// The stop is reported before super.onStop, which mirrors onStart where the start is
		// reported after super.onStart.
		SessionTracker.onActivityStop();
		super.onStop();
	}

	/**
	 * Builds a view intent for the address held in a string resource, and the caller is the one
	 * who starts it.
	 */
	public static Intent createCrowdinIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(context.getString(StringResources.crowdin_url)));
		return intent;
	}
}
