/*
 * Callback that receives a settings event carrying a TransposeLabel.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

public interface SettingsEventListener {
    public void onSettingsEvent (TransposeLabel label);
}
