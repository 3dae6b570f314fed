/*
 * Forwards a tuning-tab selection to the owning fragment, which animates the picker to that tab's
 * hertz value.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

public final class PitchSelectionListener implements TabSelectListener
{
    private TransposeSettingsFragment2 owner;


    PitchSelectionListener(TransposeSettingsFragment2 _owner)
    {
        owner = _owner;
    }


    @Override public void onTabSelected(TuningLabel label)
    {
        TransposeSettingsFragment2.selectTranspose(owner,label.getHertz());
    }
}
