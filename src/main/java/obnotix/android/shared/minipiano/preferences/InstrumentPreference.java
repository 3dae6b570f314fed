/*
 * Builds a two-level instrument picker entirely in code. One screen lists the sampled instruments
 * from AddonManager. The other holds 16 MIDI category screens with 8 instruments each. Every entry
 * is an IDPreference carrying its id. A click stores that id as the primary instrument number in
 * AppPreferences, sets RESULT_OK and finishes the activity. A caller started for a result thus
 * learns a choice was made and reads it from preferences.
 */
package obnotix.android.shared.minipiano.preferences;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import org.koin.java.KoinJavaComponent;

import app.midi.synth.addon.AddonManager;
import app.midi.synth.addon.SampleAddon;
import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.helper.AppUtils;

public class InstrumentPreference extends PreferenceActivity
{
    /**
     * Obtained from Koin when the activity object is constructed, before onCreate runs.
     */
    AppPreferences sampleFolderIndex = KoinJavaComponent.get(AppPreferences.class);
    private String[] descriptions;

    private String[] categories;

    private AddonManager instrumentRepository = KoinJavaComponent.get(AddonManager.class);

    private PreferenceManager preferenceManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Indexed directly by MIDI instrument number, so it must hold at least 128 entries;
        // categories needs at least 16.
        descriptions = getResources().getStringArray(R.array.midi__description_list);

        categories = getResources().getStringArray(R.array.midi_categories_list);

        preferenceManager = getPreferenceManager();

        PreferenceScreen root = preferenceManager.createPreferenceScreen(this);
        root.setTitle(R.string.change_instrument_sound);

        PreferenceScreen myInstruments = preferenceManager.createPreferenceScreen(this);
        myInstruments.setTitle(R.string.sampled_instruments);

        // Addons are loaded here, just before getAddons is iterated.
        instrumentRepository.loadAddons();

        for(SampleAddon addon : instrumentRepository.getAddons()) {

            android.preference.Preference preference = new IDPreference(InstrumentPreference.this);
            ((IDPreference) preference).setInstrumentId(addon.getId());
            preference.setTitle(addon.getName());

            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(android.preference.Preference preference) {
                    sampleFolderIndex.setPrimaryInstrumentNumber(((IDPreference)preference).getInstrumentId());

                    // The result is set before finish so the caller receives RESULT_OK when this
                    // activity closes.
                    setResult(Activity.RESULT_OK);

                    preference.getTitle().toString();

                    finish();

                    return true;
                }
            });

            myInstruments.addPreference(preference);
        }

        PreferenceScreen midiInstruments = preferenceManager.createPreferenceScreen(this);
        midiInstruments.setTitle(R.string.midi_sounds);

        // Category i covers numbers 8i to 8i+7 inclusive, for example categories[2] covers 16 to
        // 23. Together the 16 ranges cover 0 to 127 exactly once.
        midiInstruments.addPreference(createCategoryScreen(categories[0], 0, 7));
        midiInstruments.addPreference(createCategoryScreen(categories[1], 8, 15));
        midiInstruments.addPreference(createCategoryScreen(categories[2], 16, 23));
        midiInstruments.addPreference(createCategoryScreen(categories[3], 24, 31));
        midiInstruments.addPreference(createCategoryScreen(categories[4], 32, 39));
        midiInstruments.addPreference(createCategoryScreen(categories[5], 40, 47));
        midiInstruments.addPreference(createCategoryScreen(categories[6], 48, 55));
        midiInstruments.addPreference(createCategoryScreen(categories[7], 56, 63));
        midiInstruments.addPreference(createCategoryScreen(categories[8], 64, 71));
        midiInstruments.addPreference(createCategoryScreen(categories[9], 72, 79));
        midiInstruments.addPreference(createCategoryScreen(categories[10], 80, 87));
        midiInstruments.addPreference(createCategoryScreen(categories[11], 88, 95));
        midiInstruments.addPreference(createCategoryScreen(categories[12], 96, 103));
        midiInstruments.addPreference(createCategoryScreen(categories[13], 104, 111));
        midiInstruments.addPreference(createCategoryScreen(categories[14], 112, 119));
        midiInstruments.addPreference(createCategoryScreen(categories[15], 120, 127));

        root.addPreference(myInstruments);
        root.addPreference(midiInstruments);

        // Installed only after every child screen has been added, so the full tree is shown at
        // once.
        setPreferenceScreen(root);
    }
    /**
     * Both bounds are inclusive, so a range of 0 to 7 adds eight entries.
     */
    private PreferenceScreen createCategoryScreen(String title, int startIndex, int endIndex) {

        PreferenceScreen categoryScreen = preferenceManager.createPreferenceScreen(this);
        categoryScreen.setTitle(title);

        for (int i = startIndex; i <= endIndex; i++) {
            addInstrumentPreference(categoryScreen, i);
        }

        return categoryScreen;
    }

    /**
     * The entry's title is descriptions[index], and its id is the index itself, so the stored
     * number is the MIDI instrument number.
     */
    private void addInstrumentPreference(PreferenceScreen container, int index) {

        android.preference.Preference instrumentPreference = new IDPreference(this);

        instrumentPreference.setTitle(descriptions[index]);

        ((IDPreference) instrumentPreference).setInstrumentId(index);

        instrumentPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(android.preference.Preference preference) {

                sampleFolderIndex.setPrimaryInstrumentNumber(((IDPreference)preference).getInstrumentId());

                setResult(Activity.RESULT_OK);

                // Reads the number back from preferences just after storing it, so the name lookup
                // matches what was saved.
                String instrument_name = AppUtils.getInstrumentName(InstrumentPreference.this, sampleFolderIndex.getPrimaryInstrumentNumber());

                Bundle bundle = new Bundle();
                bundle.putString("instrument_number", "" + sampleFolderIndex.getPrimaryInstrumentNumber());
                bundle.putString("instrument_name", instrument_name);

                finish();

                return true;
            }
        });

        container.addPreference(instrumentPreference);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
