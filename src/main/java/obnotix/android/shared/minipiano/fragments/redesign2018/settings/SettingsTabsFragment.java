/*
 * Builds the bottom tabs of the settings screen and remembers the chosen tab as an integer under
 * "key_settings_tab_id". Each SettingsTab maps to a fixed id through getTabId. That id is used
 * both for the TabItem list built in loadTabs and by saveSelectedTab, so an id written by
 * saveSelectedTab matches a tab created here. Back finishes the hosting activity.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.fragments.PianoFragmentActivity;
import obnotix.android.shared.minipiano.fragments.redesign2018.tab.TabItem;
import obnotix.android.shared.minipiano.fragments.redesign2018.tab.TabbedFragment;

/**
 * Tabbed settings screen; the selected tab id is stored under "key_settings_tab_id".
 */
public class SettingsTabsFragment extends TabbedFragment {

    /**
     * Tabs with stored ids; About has an id but loadTabs creates no tab for it.
     */
    public static enum SettingsTab {
        Instrument, Keyboard, Keys, Midi, Recordings, General, About
    }

    /**
     * Fixed ids persisted in preferences: Instrument 1 through General 6, and About 999. For
     * example, saveSelectedTab(activity, Midi) stores 4. The default branch returns 0 and is
     * reached only if a new constant is added without a case.
     */
    private static int getTabId(SettingsTab tab) {
        switch (tab) {
            case Instrument:
                return 1;
            case Keyboard:
                return 2;
            case Keys:
                return 3;
            case Midi:
                return 4;
            case Recordings:
                return 5;
            case General:
                return 6;
            case About:
                return 999;
            default:
                return 0;
        }
    }

    public static void saveSelectedTab(PianoFragmentActivity activity, SettingsTab tab) {
        // apply writes asynchronously; the key is the same string getPreferenceKey returns.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("key_settings_tab_id", getTabId(tab)).apply();
    }

    @Override
    public final List<TabItem> loadTabs(Context context) {
        // Six tabs in a fixed order; Instrument and Recordings pass true as the last TabItem
        // argument, and the rest pass false.
        List<TabItem> bottomTabList = new ArrayList<>();

        PianoTypeFragment pianoTypeFragment = new PianoTypeFragment();

        bottomTabList.add(new TabItem(getTabId(SettingsTab.Instrument),
                R.drawable.settings_tab_instrument, getString(R.string.instrument),
                new InstrumentSettingsContainerFragment(), true));

        bottomTabList.add(new TabItem(getTabId(SettingsTab.Keyboard),
                R.drawable.settings_tab_pianotype, getString(R.string.change_piano_mode),
                pianoTypeFragment, false));

        bottomTabList.add(new TabItem(getTabId(SettingsTab.Keys),
                R.drawable.settings_tab_labels, getString(R.string.keys),
                new LabelSettingsFragment(), false));

        bottomTabList.add(new TabItem(getTabId(SettingsTab.Midi),
                R.drawable.midi_logo, "MIDI",
                new MidiSettingsFragment(), false));

        bottomTabList.add(new TabItem(getTabId(SettingsTab.Recordings),
                R.drawable.settings_tab_recordings, getString(R.string.recordings),
                new FileListFragment(), true));

        bottomTabList.add(new TabItem(getTabId(SettingsTab.General),
                R.drawable.settings_tab_settings, getString(R.string.preferences),
                new GeneralSettingsFragment(), false));

        return bottomTabList;
    }

    @Override
    public final String getPreferenceKey() {
        // Must match the key in saveSelectedTab so a saved tab is restored.
        return "key_settings_tab_id";
    }

    @Override
    public final void onBackPressed() {
        // Back closes the whole activity instead of stepping through tabs.
        getActivity().finish();
    }

    @Override
    public final void bindContent(View resultView) {

    }
}
