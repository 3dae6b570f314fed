/*
 * Contract through which a device manager reports connections and disconnections, and reads the
 * velocity setting and the NoteListener that should receive notes.
 */
package obnotix.android.shared.minipiano.devices;

import app.synth.NoteListener;

import obnotix.android.shared.minipiano.midi.devices.DeviceEntry;

public interface DeviceHost {

    void onDeviceConnected(DeviceEntry<?> device);

    void onDeviceDisconnected(DeviceEntry<?> device);

    boolean isVelocitySensitive();

    NoteListener getListener();

}
