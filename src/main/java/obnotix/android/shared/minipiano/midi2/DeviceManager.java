/*
 * Base for one kind of device source. Subclasses scan, list and filter devices and connect or
 * disconnect them, while this class holds the Android context, the host to report to, and a state
 * flow of a single device entry.
 */
package obnotix.android.shared.minipiano.midi2;

import android.content.Context;

import java.util.List;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import obnotix.android.shared.minipiano.devices.DeviceHost;
import obnotix.android.shared.minipiano.midi.devices.DeviceEntry;

public abstract class DeviceManager {
    private final Context context;

    public DeviceManager(Context context) {
        this.context = context;
        // The flow starts as null, so collectors see null until a subclass publishes an entry.
        this.devices = StateFlowKt.MutableStateFlow(null);
    }

    public final Context getContext() {
        return this.context;
    }

    public abstract boolean isScanning();

    public abstract List<? extends DeviceEntry<?>> getDeviceList();

    private final MutableStateFlow<DeviceEntry<?>> devices;

    public final MutableStateFlow<DeviceEntry<?>> getDevices() {
        return this.devices;
    }

    /**
     * Public and also settable through setHost; nothing here assigns it, so it stays null until a
     * caller does.
     */
    public DeviceHost host;

    public void setHost(DeviceHost host) {
        this.host = host;
    }

    public abstract boolean accepts(DeviceEntry<?> device);

    public abstract void startScan();

    public abstract void stopScan();

    public abstract void connect(DeviceEntry<?> device);

    public abstract void disconnect(DeviceEntry<?> device);

}
