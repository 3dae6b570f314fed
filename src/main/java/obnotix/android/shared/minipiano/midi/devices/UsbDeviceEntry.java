/*
 * Wraps a UsbDevice as a DeviceEntry keyed by its device id, with a NoteListener slot instead of
 * the MIDI port state the other entries carry.
 */
package obnotix.android.shared.minipiano.midi.devices;

import android.hardware.usb.UsbDevice;

import app.synth.NoteListener;

public final class UsbDeviceEntry extends DeviceEntry<UsbDevice> {

    private NoteListener listener;

    public final void setListener(NoteListener listener) {
        this.listener = listener;
    }

    public final NoteListener getListener() {
        return this.listener;
    }

    /**
     * The Companion - basically the equivalent of
     * a static modifier.
     */
    public static final class Companion {


        /**
         * A missing manufacturer or product name becomes "?", so a device with no manufacturer and
         * product "Keys" is described as "? - Keys - Legacy USB".
         */
        public static String describe(UsbDevice input) {
            String manufacturer = input.getManufacturerName();
            if (manufacturer == null) {
                manufacturer = "?";
            }

            String product = input.getProductName();
            if (product == null) {
                product = "?";
            }

            return manufacturer + " - " + product + " - " + "Legacy USB";
        }

        private Companion() {
        }

    }

    public UsbDeviceEntry(UsbDevice input) {
        // Name and manufacturer fall back to empty strings, unlike the "?" used in the
        // description.
        super((input.getProductName() == null ? "" : input.getProductName()) , (input.getManufacturerName() == null ? "" : input.getManufacturerName()) , UsbDeviceEntry.Companion.describe(input), input.getDeviceId(), input);
    }

    static {
        new Companion();
    }

}
