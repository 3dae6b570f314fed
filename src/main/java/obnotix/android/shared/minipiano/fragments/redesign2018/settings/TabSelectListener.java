/*
 * Callback given a TuningLabel when a tab is selected.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

public interface TabSelectListener {
    void onTabSelected(TuningLabel tab);
}
