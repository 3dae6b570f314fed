/*
 * Wraps a BluetoothDevice as a DeviceEntry and carries the MIDI connection state a manager
 * attaches to it: the opened MidiDevice, its output port, the receiver listening on that port, and
 * a connected flag. The device name doubles as the description, the manufacturer is empty and the
 * id is the constant 100.
 */
package obnotix.android.shared.minipiano.midi.devices;

import android.bluetooth.BluetoothDevice;
import android.media.midi.MidiDevice;
import android.media.midi.MidiOutputPort;

import java.util.Objects;

import obnotix.android.shared.minipiano.midi.MidiInputReceiver;

public final class BluetoothDeviceEntry
    extends DeviceEntry<BluetoothDevice>
    implements ConnectableDevice {

    private MidiOutputPort outputPort;

    @Override
    public final void setOutputPort(MidiOutputPort outputPort) {
        this.outputPort = outputPort;
    }

    @Override
    public final MidiOutputPort getOutputPort() {
        return this.outputPort;
    }

    private MidiDevice midiDevice;

    @Override
    public final void setDevice(MidiDevice midiDevice) {
        this.midiDevice = midiDevice;
    }

    @Override
    public final MidiDevice getDevice() {
        return this.midiDevice;
    }

    private boolean connected;

    @Override
    public final void setConnected(boolean connected) {
        this.connected = connected;
    }

    @Override
    public final boolean isConnected() {
        return this.connected;
    }

    private MidiInputReceiver receiver;

    @Override
    public final void setReceiver(MidiInputReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final MidiInputReceiver getReceiver() {
        return this.receiver;
    }

    /**
     * The Companion - basically the equivalent of
     * a static modifier.
     */
    public static final class Companion {

        public static String readName(BluetoothDevice input) {
            try {
                String name = input.getName();
                // A null name makes requireNonNull throw, and the catch turns that into an empty
                // string, as it does for any exception getName throws.
                return Objects.requireNonNull(name);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        private Companion() {
        }

    }

    public BluetoothDeviceEntry(BluetoothDevice input) {
        // Because every Bluetooth entry has id 100, equality between these entries rests on name,
        // description and the wrapped device.
        super(BluetoothDeviceEntry.Companion.readName(input), "", BluetoothDeviceEntry.Companion.readName(input), 100, input);
    }

    static {
        new Companion();
    }

}
