package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import obnotix.android.shared.minipiano.fragments.redesign2018.tab.TabbedActivity;
import obnotix.android.shared.minipiano.fragments.redesign2018.tab.TabbedFragment;

/**
 * Settings activity for the piano that relies on TabbedActivity, which receives a new
 * SettingsTabsFragment from each call to getTabbedFragment.
 */
public final class PianoSettingsActivity extends TabbedActivity {

    @Override
    public final TabbedFragment getTabbedFragment() {
        return new SettingsTabsFragment();
    }

}
