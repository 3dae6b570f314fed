/*
 * Builds the settings screen from R.xml.preferences and then changes several entries in code. It
 * restyles the enharmonics choices, generates the note-name choices from every NotationSystem,
 * adds an audio player toggle on API 27 and later, and binds the statistics and launcher icon
 * checkboxes to FeatureFlags. When the screen pauses, it drops the KeyChordPrefs slashed-inversion
 * cache and refreshes PianoSettings.defaultNoteMode so other screens pick up new values.
 */
package obnotix.android.shared.keychord;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import pelrofen.PelroFen;
import pelrofen.SynthManager;

import obnotix.android.keychord.R;
import obnotix.android.shared.notation.Notation;
import obnotix.android.shared.visualpiano.PianoSettings;
import obnotix.apollo.base.NoteLetter;
import obnotix.apollo.base.NoteLetter.NotationSystem;

/** Allows user to set application preferences */
public class Preferences extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);

        // This lookup must come after addPreferencesFromResource, because findPreference only
        // finds preferences already inflated from the XML.
        ListPreference enharmonics = (ListPreference)
                findPreference(getString(R.string.key_enharmonics));
        CharSequence[] options = new CharSequence[enharmonics.getEntries().length];
        for (int i = 0; i < enharmonics.getEntries().length; ++i) {
            String option = enharmonics.getEntries()[i].toString();
            // Only the display entries change, so an entry reading "C#" shows as "C♯"; the entry
            // values stay as they are, so KeyChordPrefs.getEnharmonics still compares against the
            // unchanged stored strings.
            option = option.replace("C#", "C♯")
                    .replace("D#", "D♯")
                    .replace("Db", "D♭")
                    .replace("Eb", "E♭");
            options[i] = Notation.styleAccidentals(this, option);
        }
        enharmonics.setEntries(options);

        ListPreference notes =
                (ListPreference) findPreference(getString(R.string.key_note_names));
        // The title is item 1 of prefs_note_label_items, and the dialog reuses it.
        notes.setTitle(getResources().getStringArray(
            R.array.prefs_note_label_items)[1]);
        notes.setDialogTitle(notes.getTitle());

        // Build the note name entries for every notation system
        List<String> prefEntryValues = new ArrayList<>();
        List<String> prefEntries = new ArrayList<>();
        // Each entry lists every note letter in one system, joined with " - ", while its stored
        // value is the enum name, which KeyChordPrefs.getNoteNames turns back into a constant with
        // valueOf.
        for (NotationSystem notationSystem: NotationSystem.values()) {
            List<String> nameList = new ArrayList<>();
            for (NoteLetter noteLetter: NoteLetter.letters) {
                String name = noteLetter.format(notationSystem);
                nameList.add(name);
            }
            prefEntries.add(org.apache.commons.lang3.StringUtils.join(nameList, " - "));
            prefEntryValues.add(notationSystem.name());
        }

        notes.setEntries(prefEntries.toArray(new CharSequence[prefEntries.size()]));
        notes.setEntryValues(prefEntryValues.toArray(new CharSequence[prefEntryValues.size()]));
        // With "%s" as the summary, ListPreference shows the currently selected entry.
        notes.setSummary("%s");

        // The player toggle is added only on API 27 and later; on older devices this screen does
        // not offer key_legacy_audio.
        if (Build.VERSION.SDK_INT >= 27) {
            final Preferences activity = this;

            CheckBoxPreference newPlayer = new CheckBoxPreference(this);
            newPlayer.setTitle(R.string.pref_new_player_title);
            newPlayer.setSummary(R.string.pref_new_player_summary);
            // The checkbox shows the inverse of key_legacy_audio: checked means the new player, so
            // an unset key, read as false, shows the box checked.
            newPlayer.setChecked(!PreferenceManager.getDefaultSharedPreferences(this)
                    .getBoolean(getString(R.string.key_legacy_audio), false));
            newPlayer.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Stores the inverted value and then reads it back to choose the player:
                    // legacy true selects OpenSLES and false selects AAudio. apply() updates the
                    // in-memory preferences at once, so the read-back sees the new value.
                    Boolean useNewPlayer = (Boolean) newValue;
                    PreferenceManager.getDefaultSharedPreferences(activity).edit()
                            .putBoolean(activity.getString(R.string.key_legacy_audio),
                                    !useNewPlayer)
                            .apply();
                    SynthManager.setApi(PreferenceManager
                            .getDefaultSharedPreferences(activity)
                            .getBoolean(activity.getString(R.string.key_legacy_audio), false)
                            ? PelroFen.PlayerType.OpenSLES
                            : PelroFen.PlayerType.AAudio);
                    SynthManager.preferOpenSLES = !useNewPlayer;
                    SynthManager.reset(activity);
                    // Returning true lets the checkbox take the new state.
                    return true;
                }
            });
            ((PreferenceCategory) findPreference("general")).addPreference(newPlayer);
        }

        // Statistics opt-in
        PreferenceCategory feedbackCategory =
                (PreferenceCategory) findPreference("feedback");
        CheckBoxPreference analytics =
                (CheckBoxPreference) feedbackCategory.findPreference("analytics");
        // The checkbox is loaded from FeatureFlags, and every change is written back through
        // FeatureFlags.setEnableStatistics.
        analytics.setChecked(FeatureFlags.getEnableStatistics());
        analytics.setOnPreferenceChangeListener((preference, newValue) -> {
            FeatureFlags.setEnableStatistics((Boolean) newValue);
            return true;
        });

        PreferenceCategory launcherIconCategory =
                (PreferenceCategory) findPreference("pref_cat_launcher_icon");
        // Only the package obnotix.android.keychord offers the launcher icon option; any other
        // package removes the whole category.
        if (getPackageName().equals("obnotix.android.keychord")) {
            CheckBoxPreference useMiniPianoIconCheckbox =
                (CheckBoxPreference) findPreference("piano_launcher_icon");
            useMiniPianoIconCheckbox.setChecked(FeatureFlags.getEnablePianoLauncherIcon());
            useMiniPianoIconCheckbox.setOnPreferenceChangeListener((preference, newValue) -> {
                Boolean enablePianoIcon = (Boolean) newValue;
                FeatureFlags.setEnablePianoLauncherIcon(enablePianoIcon);
                // Enabling or disabling the MiniPianoSecondaryLauncherActivity component adds or
                // removes its launcher entry, and DONT_KILL_APP keeps the process running while it
                // changes.
                PackageManager pm = getPackageManager();
                ComponentName alternativeIcon =
                        new ComponentName(this, MiniPianoSecondaryLauncherActivity.class);
                pm.setComponentEnabledSetting(
                    alternativeIcon,
                    enablePianoIcon
                        ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
                // The dialog cannot be cancelled; its only button restarts the process through
                // ProcessPhoenix.
                new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setTitle(R.string.restart_required)
                        .setPositiveButton(R.string.restart_app, (dialog, which) -> {
                            com.jakewharton.processphoenix.ProcessPhoenix.triggerRebirth(this);
                        })
                        .setCancelable(false)
                        .create()
                        .show();

                return true;
            });
        } else {
            // The category is removed from the whole screen, so none of its preferences appear.
            getPreferenceScreen().removePreference(launcherIconCategory);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Drop the cached value so it is read again from the preferences
        KeyChordPrefs.resetSlashedChordInversions();

        // Reads the enharmonics setting again so PianoSettings takes up any change made on this
        // screen.
        PianoSettings.defaultNoteMode = KeyChordPrefs.getEnharmonics();
    }
}
