/*
 * Activity for the about screen: it gives its tabbed base class an AboutTab as the tabbed fragment
 * and leaves all creation work in onCreate to that base class.
 */
package obnotix.android.shared.minipiano.about;

import android.os.Bundle;

import obnotix.android.shared.minipiano.fragments.redesign2018.tab.TabbedActivity;
import obnotix.android.shared.minipiano.fragments.redesign2018.tab.TabbedFragment;

/**
 * Activity hosting the about tab.
 */
public class AboutActivity extends TabbedActivity {

    @Override
    public final TabbedFragment getTabbedFragment() {
        return new AboutTab();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
