/*
 * Covers the settings screen, the about screen and the chord screen's options menu, each reached
 * from a freshly started dashboard through the Screens helpers. One test changes a setting in
 * Preferences and then reads its effect on a screen opened afterwards. The about test clicks each
 * link preference and inspects the intent wrapped inside the chooser it starts.
 */
package obnotix.android.shared.keychord;

import static obnotix.android.shared.keychord.modes.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import obnotix.android.keychord.R;
import obnotix.android.shared.keychord.modes.NormalDictionary;
import obnotix.android.shared.keychord.normal_dictionary.visualisation.ResultDisplayPiano;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Before
    public void setUp() throws Exception {
        // Clears the static state KeyChordPrefs keeps, so a note-naming choice from an earlier
        // test cannot leak into this one.
        reset();
    }

    @Test
    public void noteNamingAndLauncherIcon() throws Exception {
        MainDashboard dashboard = dashboard();
        Preferences prefs = open(dashboard, R.id.actionbar_settings_icon);
        ((ListPreference) prefs.findPreference(prefs.getString(R.string.key_note_names))).setValue("DOREMI");
        NormalDictionary chords = open(dashboard, R.id.dashboard_chords_button);
        pick((GridView) chords.findViewById(R.id.drawer_1), "m7");
        press((ResultDisplayPiano) chords.findViewById(R.id.ResultDisplayPiano), "D4", 700);
        // With DOREMI naming, the root D is shown as "Re", followed by the chord suffix m7.
        assertEquals("Rem7", text(chords, R.id.ActionBar_InfoMessage));

        CheckBoxPreference icon = (CheckBoxPreference) prefs.findPreference("piano_launcher_icon");
        // The change listener is called directly rather than by clicking. Only its effect on the
        // launcher component's enabled state is checked, not the checkbox's own value.
        icon.getOnPreferenceChangeListener().onPreferenceChange(icon, false);
        ComponentName launcher = new ComponentName(prefs, MiniPianoSecondaryLauncherActivity.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                prefs.getPackageManager().getComponentEnabledSetting(launcher));
        icon.getOnPreferenceChangeListener().onPreferenceChange(icon, true);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                prefs.getPackageManager().getComponentEnabledSetting(launcher));
    }

    /**
     * Runs the preference's click listener, takes the chooser it started, and returns the intent
     * carried in EXTRA_INTENT. This needs a preference that has a click listener which starts an
     * activity.
     */
    private static Intent click(AboutActivity about, String key) {
        Preference p = about.findPreference(key);
        p.getOnPreferenceClickListener().onPreferenceClick(p);
        Intent chooser = shadowOf(about).getNextStartedActivity();
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void aboutLinks() throws Exception {
        MainDashboard dashboard = dashboard();
        // help is called with a null view, and the screen it asks for is then started by follow.
        dashboard.help(null);
        AboutActivity about = (AboutActivity) follow(dashboard);
        assertEquals("About KeyChord", about.findPreference(about.getString(R.string.about)).getTitle().toString());
        Intent mail = click(about, about.getString(R.string.key_about_contact_me));
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The first recipient of the send intent is checked.
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("http://www.company.example", click(about, about.getString(R.string.open_website)).getDataString());
        assertEquals(about.getString(R.string.crowdin_url), click(about, about.getString(R.string.key_about_help_translate)).getDataString());

        // A resolver is registered for the store search intent before the click. The wrapped
        // intent is then expected to carry that same URI.
        Intent store = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://search?q=pub:ExamplePublisher"));
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(store, new android.content.pm.ResolveInfo());
        assertEquals(store.getData(), click(about, about.getString(R.string.other_apps)).getData());
    }

    @Test
    public void optionsMenu() throws Exception {
        NormalDictionary chords = open(dashboard(), R.id.dashboard_chords_button);
        // Item ids 12 and 5 are passed straight to onOptionsItemSelected: 12 must start
        // Preferences and 5 must show a dialog.
        chords.onOptionsItemSelected(new RoboMenuItem(12));
        assertEquals(Preferences.class.getName(), shadowOf(chords).getNextStartedActivity().getComponent().getClassName());
        // This clears dialogs left from opening the screen, such as the first-visit help, so the
        // dialog checked next can only come from item 5.
        org.robolectric.shadows.ShadowDialog.reset();
        chords.onOptionsItemSelected(new RoboMenuItem(5));
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }
}
