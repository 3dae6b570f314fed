// Stand-in for the USB MIDI driver library jp.kshoji.driver.midi, served by no registry: the MIDI
// input of one USB device.
package jp.kshoji.driver.midi.a;

import android.hardware.usb.UsbDevice;

public final class b_2 {
    private final UsbDevice device;

    public b_2(UsbDevice device) {
        this.device = device;
    }

    /** The USB device this input belongs to. */
    public UsbDevice b() {
        return device;
    }
}
