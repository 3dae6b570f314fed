/*
 * Forwards a tapped TransposeLabel to its fragment: onSettingsEvent rejects a null label, then
 * hands the label's value to TransposeSettingsFragment.onTuningSelected, which smoothly scrolls
 * the picker to that entry.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import kotlin.jvm.internal.Intrinsics;

public final class TransposeSelectionHandler implements SettingsEventListener {
    private TransposeSettingsFragment fragment;

    TransposeSelectionHandler(TransposeSettingsFragment targetFragment) {
        this.fragment = targetFragment;
    }

    @Override
    public final void onSettingsEvent(TransposeLabel label) {
        Intrinsics.checkNotNullParameter(label, "");
        
        TransposeSettingsFragment.onTuningSelected(fragment, label.getValue());
    }
}
