/*
 * Wraps a MidiDeviceInfo from the Android MIDI service as a DeviceEntry and reuses its framework
 * id. It holds the same connection state as the Bluetooth entry: opened device, output port,
 * receiver and connected flag.
 */
package obnotix.android.shared.minipiano.midi.devices;

import android.media.midi.MidiDevice;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiOutputPort;

import obnotix.android.shared.minipiano.midi.MidiInputReceiver;

public final class MidiDeviceInfoEntry extends DeviceEntry<MidiDeviceInfo>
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

        private Companion() {
        }

    }

    public MidiDeviceInfoEntry(MidiDeviceInfo input) {
        // Reads the info's property bundle. The product property becomes the name and the
        // manufacturer property the manufacturer, each empty when missing, while the name property
        // becomes the description with "?" as fallback. For example, product "Keys" with no
        // manufacturer and no name gives name "Keys", manufacturer "" and description "?".
        super((input.getProperties().getString("product") == null ? "" : input.getProperties().getString("product")), (input.getProperties().getString("manufacturer") == null ? "" : input.getProperties().getString("manufacturer")), (input.getProperties().getString("name") == null ? "?" : input.getProperties().getString("name")), input.getId(), input);
    }

    static {
        new Companion();
    }
}
