/*
 * Starts the system companion-device chooser for Bluetooth LE devices advertising one fixed
 * service UUID, and reports progress through a PairingCallback. startAssociation builds a scan
 * filter and an association request, calls onStart, then asks CompanionDeviceManager to associate.
 * When a device is found, the chooser IntentSender is launched from the given fragment with the
 * caller's request code, so the user's pick comes back through that fragment's activity result.
 * Each failure path in the method ends in onError, with null unless the system supplied a message.
 */
package obnotix.android.shared.minipiano.devices;

import android.bluetooth.le.ScanFilter;
import android.companion.AssociationRequest;
import android.companion.BluetoothLeDeviceFilter;
import android.companion.CompanionDeviceManager;
import android.companion.DeviceFilter;
import android.content.Context;
import android.content.IntentSender;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import androidx.fragment.app.Fragment;

public final class CompanionPairing {

    public final static Companion Companion = new Companion();

    /**
     * onFinish means the chooser was launched, not that the user picked a device; onError may
     * receive null when no message is available.
     */
    public static abstract class PairingCallback {

        public abstract void onStart();

        public abstract void onError(CharSequence error);

        public abstract void onFinish();

    }

    /**
     * The Companion - basically the equivalent of
     * a static modifier.
     */
    public static final class Companion {

        // Looks for Bluetooth LE MIDI devices through the companion device manager (Android 11+)
        public static void startAssociation(final Fragment fragment, final int requestCode, final PairingCallback callback) {
            // Below API 30 the method returns without calling any callback method, so the caller
            // sees no start, error or finish.
            if (Build.VERSION.SDK_INT >= 30) {

                CompanionDeviceManager deviceManager;
                Context context = fragment.getContext();
                if (context != null) {
                    deviceManager = (CompanionDeviceManager) context.getSystemService(CompanionDeviceManager.class);
                } else {
                    deviceManager = null;
                }

                if (deviceManager != null) {
                    BluetoothLeDeviceFilter deviceFilter = (new BluetoothLeDeviceFilter.Builder()).setScanFilter((new ScanFilter.Builder()).setServiceUuid(ParcelUuid.fromString("03B80E5A-EDE8-4B33-A751-6CE34EC4C700"), null).build()).build();
                    // setSingleDevice(false) lets the chooser list every matching device rather
                    // than offering just one.
                    AssociationRequest pairingRequest = (new AssociationRequest.Builder()).addDeviceFilter((DeviceFilter) deviceFilter).setSingleDevice(false).build();
                    callback.onStart();

                    try {
                        deviceManager.associate(pairingRequest, new CompanionDeviceManager.Callback() {
                            public void onDeviceFound(IntentSender chooserLauncher) {
                                try {
                                    fragment.startIntentSenderForResult(chooserLauncher, requestCode, null, 0, 0, 0, null);
                                    callback.onFinish();
                                } catch (Exception e) {
                                    callback.onError((CharSequence) null);
                                }

                            }

                            public void onFailure(CharSequence error) {
                                callback.onError(error);
                            }
                        }, new Handler(Looper.getMainLooper()));
                    } catch (Exception e) {
                        callback.onError((CharSequence) null);
                    }

                } else {
                    callback.onError((CharSequence) null);
                }
            }
        }

        private Companion() {
        }

    }
}
