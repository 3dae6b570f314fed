/*
 * Abstract base for settings fragments that adds no members of its own to TrackedFragment.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import obnotix.android.shared.minipiano.fragments.TrackedFragment;

public abstract class BaseSettingsFragment extends TrackedFragment {

    // Marker class
}
