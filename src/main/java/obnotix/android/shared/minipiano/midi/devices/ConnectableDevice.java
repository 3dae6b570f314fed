/*
 * Connection state a device manager stores on a device entry once it opens it: the MidiDevice, the
 * output port read from, the MidiInputReceiver connected to that port, and whether the connection
 * is live.
 */
package obnotix.android.shared.minipiano.midi.devices;

import android.media.midi.MidiDevice;
import android.media.midi.MidiOutputPort;

import obnotix.android.shared.minipiano.midi.MidiInputReceiver;

public interface ConnectableDevice {

    void setDevice(MidiDevice midiDevice);

    void setOutputPort(MidiOutputPort outputPort);

    void setReceiver(MidiInputReceiver receiver);

    void setConnected(boolean connected);

    String getDescription();

    MidiOutputPort getOutputPort();

    MidiDevice getDevice();

    boolean isConnected();

    MidiInputReceiver getReceiver();
}
