/*
 * Builds the about screen from a preference XML resource and turns its entries into actions: an
 * email chooser, a translation-help page, the store listing of other apps, an upgrade link and the
 * website. onCreate finds each preference by key and attaches a click listener. Every listener
 * returns true, so the click counts as handled. Translator credits for the device locale are added
 * to a category. The upgrade entry is wired up in lite builds and removed in full builds.
 */
package obnotix.android.shared.keychord;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;

import java.io.IOException;
import java.util.Locale;

import translation.credits.about.preference.loader.TranslatorCredits;
import obnotix.android.keychord.R;
import obnotix.android.shared.AppEnums;
import obnotix.android.shared.MarketLinks;

public class AboutActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.about_keychord);
		getPreferenceScreen();

		PreferenceCategory about = (PreferenceCategory) findPreference(getString(R.string.about));
		// Appends the app name to the category title taken from the XML, giving for example
		// "About" followed by a space and the app name.
		about.setTitle(about.getTitle() + " " + getString(R.string.app_name));

		PreferenceCategory translationCat = (PreferenceCategory) findPreference("pref_cat_translations");
		try {
			// An IOException while loading credits is only printed, so the rest of the screen is
			// still set up.
			new TranslatorCredits(Locale.getDefault()).addTranslators(this, translationCat);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Kept in a final local so the anonymous listeners can start activities on this activity.
		final AboutActivity aboutActivity = this;
		Preference contactPref = findPreference(getString(R.string.key_about_contact_me));
		contactPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("message/rfc822");
				intent.putExtra(Intent.EXTRA_EMAIL , new String[]{"support@mail.example"});
				intent.putExtra(Intent.EXTRA_SUBJECT, "KeyChord Android");

	            // The mail and browser actions go through a system chooser, so the user picks the
	            // app that handles them.
	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				aboutActivity.startActivity(Intent.createChooser(intent, getString(R.string.send_email)));
				return true;
			}
		});

		Preference helpTranslatePref = findPreference(getString(R.string.key_about_help_translate));
		helpTranslatePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = createCrowdinIntent(aboutActivity);
				aboutActivity.startActivity(Intent.createChooser(intent, getString(R.string.open_website)));
				return true;
			}
		});
		// Appends the invite address to the summary text from the XML. getSummary must not be null
		// here, because toString is called on it.
		helpTranslatePref.setSummary(helpTranslatePref.getSummary().toString() + " http://crowdin.net/project/example-android-apps/invite");

		Preference otherAppsPref = findPreference(getString(R.string.other_apps));
		otherAppsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				MarketLinks.openStore(aboutActivity);
				return true;
			}
		});

		Preference fullVersionPref = findPreference(getString(R.string.full_version));
		// Full builds drop the upgrade entry from the about category. Lite builds keep it and give
		// it a click listener.
		if (GlobalFlags.isFullVersion) {
			about.removePreference(fullVersionPref);
		}
		else {
			fullVersionPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// Passes the paid package name through MarketLinks.addReferrer with
					// lite-edition, upgrade and About-screen labels, then opens that store page.
					MarketLinks.openStoreForPackage(
							aboutActivity,
							MarketLinks.addReferrer(
									"obnotix.android.keychord",
									AppEnums.AppEdition.KeyChordLite,
									AppEnums.AdType.UpgradeToPaid,
									AppEnums.EntryPoint.About,
									"About Screen"));
					return true;
				}
			});
		}

		Preference websitePref = findPreference(getString(R.string.open_website));
		websitePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://www.company.example"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Intent chooser = Intent.createChooser(intent, getString(R.string.open_website));
				aboutActivity.startActivity(chooser);
				return true;
			}
		});
	}

	/**
	 * Only delegates to the superclass.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Builds a view intent for the URL held in a string resource. It is static and takes the
	 * activity as a parameter, so the URL is resolved through that activity's resources.
	 */
	public static Intent createCrowdinIntent(AboutActivity aboutActivity) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(aboutActivity.getString(R.string.crowdin_url)));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
