/*
 * Stand-in for a MIDI keyboard on the platform MIDI service (android.media.midi), which is not
 * here: Robolectric shadows of MidiManager, MidiDevice and MidiOutputPort. After install() the
 * service lists one keyboard with one output port; opening it connects the app's receivers to that
 * port, and send() delivers the bytes a run gives to every connected receiver; unplug() takes it away.
 */
package standin.midi;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.media.midi.IMidiManager;
import android.media.midi.MidiDevice;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiManager;
import android.media.midi.MidiOutputPort;
import android.media.midi.MidiReceiver;
import android.os.Bundle;
import android.os.Handler;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MidiStandIn {
    private MidiStandIn() {}

    public static final String NAME = "Stand-in Keyboard";

    /** The receivers connected to the keyboard's output port. */
    static final List<MidiReceiver> receivers = new CopyOnWriteArrayList<>();

    static final MidiDeviceInfo INFO = info();

    /** Whether install() ran in this test's app. */
    static boolean installed;

    /** The callback the app registered to hear of devices coming and going, or null. */
    static MidiManager.DeviceCallback deviceCallback;

    private static MidiDeviceInfo info() {
        Bundle properties = new Bundle();
        properties.putString(MidiDeviceInfo.PROPERTY_NAME, NAME);
        properties.putString(MidiDeviceInfo.PROPERTY_MANUFACTURER, "Stand-in");
        properties.putString(MidiDeviceInfo.PROPERTY_PRODUCT, "Keyboard");
        return new MidiDeviceInfo(MidiDeviceInfo.TYPE_USB, 1, 0, 1, new String[0], new String[] {"out"},
                properties, false, MidiDeviceInfo.PROTOCOL_UNKNOWN);
    }

    /** Gives the app the MIDI feature and the MIDI service; call before the app's start. */
    public static void install(Context context) {
        Shadows.shadowOf(context.getPackageManager()).setSystemFeature("android.software.midi", true);
        ShadowServiceManager.addBinderService(Context.MIDI_SERVICE, IMidiManager.class, ReflectionHelpers.createNullProxy(IMidiManager.class));
        installed = true;
    }

    /** Plays bytes on the keyboard: its output port delivers them to every connected receiver. */
    public static void send(byte... bytes) throws IOException {
        for (MidiReceiver receiver : receivers) {
            receiver.send(bytes, 0, bytes.length);
        }
    }

    /** Takes the keyboard away, as the service then tells the callback the app registered. */
    public static void unplug() {
        installed = false;
        if (deviceCallback != null) deviceCallback.onDeviceRemoved(INFO);
    }

    /** Whether anything listens to the keyboard now. */
    public static boolean isConnected() {
        return !receivers.isEmpty();
    }

    @Implements(MidiManager.class)
    public static class ShadowMidiManager {
        @Implementation
        protected MidiDeviceInfo[] getDevices() {
            return installed ? new MidiDeviceInfo[] {INFO} : new MidiDeviceInfo[0];
        }

        /** The keyboard is there from the start, so no device is added later; unplug() removes it. */
        @Implementation
        protected void registerDeviceCallback(MidiManager.DeviceCallback callback, Handler handler) {
            deviceCallback = callback;
        }

        @Implementation
        protected void unregisterDeviceCallback(MidiManager.DeviceCallback callback) {
            if (deviceCallback == callback) deviceCallback = null;
        }

        @Implementation
        protected void openDevice(MidiDeviceInfo info, final MidiManager.OnDeviceOpenedListener listener, Handler handler) {
            final MidiDevice device = installed && info.getId() == INFO.getId()
                    ? Shadow.newInstance(MidiDevice.class,
                            new Class<?>[] {MidiDeviceInfo.class, android.media.midi.IMidiDeviceServer.class, IMidiManager.class, android.os.IBinder.class, android.os.IBinder.class},
                            new Object[] {info, null, null, null, null})
                    : null;
            handler.post(() -> listener.onDeviceOpened(device));
        }

        /** There is no Bluetooth MIDI device here. */
        @Implementation
        protected void openBluetoothDevice(BluetoothDevice bluetoothDevice, final MidiManager.OnDeviceOpenedListener listener, Handler handler) {
            handler.post(() -> listener.onDeviceOpened(null));
        }
    }

    @Implements(MidiDevice.class)
    public static class ShadowMidiDevice {
        private MidiDeviceInfo info;

        @Implementation
        protected void __constructor__(MidiDeviceInfo info, android.media.midi.IMidiDeviceServer server, IMidiManager manager, android.os.IBinder client, android.os.IBinder token) {
            this.info = info;
        }

        @Implementation
        protected MidiDeviceInfo getInfo() {
            return info;
        }

        @Implementation
        protected MidiOutputPort openOutputPort(int portNumber) {
            return portNumber == 0
                    ? Shadow.newInstance(MidiOutputPort.class,
                            new Class<?>[] {android.media.midi.IMidiDeviceServer.class, android.os.IBinder.class, java.io.FileDescriptor.class, int.class},
                            new Object[] {null, null, null, 0})
                    : null;
        }

        @Implementation
        protected void close() {
        }
    }

    @Implements(MidiOutputPort.class)
    public static class ShadowMidiOutputPort {
        @Implementation
        protected void __constructor__(android.media.midi.IMidiDeviceServer server, android.os.IBinder token, java.io.FileDescriptor fd, int portNumber) {
        }

        @Implementation
        protected void onConnect(MidiReceiver receiver) {
            receivers.add(receiver);
        }

        @Implementation
        protected void onDisconnect(MidiReceiver receiver) {
            receivers.remove(receiver);
        }

        @Implementation
        protected void close() {
        }

        @Resetter
        public static void reset() {
            receivers.clear();
            installed = false;
            deviceCallback = null;
        }
    }
}
