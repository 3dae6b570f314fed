/*
 * Shows the MIDI settings screen's Bluetooth progress bar while a companion device scan runs, and
 * hides it when the scan ends. onStart and onFinish only toggle the progress bar. onError also
 * hides the bar and shows a toast. All three methods read the fragment's binding through
 * MidiSettingsFragment.getBinding, so the fragment's view must already have been created.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import android.content.Context;
import android.view.View;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.helper.AppUtils;
import obnotix.android.shared.minipiano.devices.CompanionPairing;

/**
 * Shows the scan progress while pairing a Bluetooth MIDI device and reports failures.
 */
public final class DeviceScanCallback extends CompanionPairing.PairingCallback {

    /**
     * Fragment whose binding and context the callbacks use.
     */
    private MidiSettingsFragment fragment;

    @Override
    public final void onStart() {
        MidiSettingsFragment.getBinding(fragment).bluetoothProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onError(CharSequence error) {
        try {
            MidiSettingsFragment.getBinding(fragment).bluetoothProgressBar.setVisibility(View.GONE);

            Context context = this.fragment.getContext();
            // The context is null once the fragment is detached, and then no toast is shown.
            if (context != null) {
                if (error != null) {
                    AppUtils.showToast(context, context.getString(R.string.no_devices_available) + ": " + error);
                } else {
                    AppUtils.showToast(context, context.getString(R.string.no_devices_available));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onFinish() {
        MidiSettingsFragment.getBinding(fragment).bluetoothProgressBar.setVisibility(View.GONE);
    }

    DeviceScanCallback(MidiSettingsFragment fragment) {
        this.fragment = fragment;
    }
}
