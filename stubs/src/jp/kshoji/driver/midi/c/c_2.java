// Stand-in for the USB MIDI driver library jp.kshoji.driver.midi, served by no registry: the USB
// MIDI driver base. a() opens it: it reports the USB MIDI devices attached now and later, reads
// their USB-MIDI event packets and calls e() for a note on, d() for a note off and g() for a
// control change, each with (input, cable, channel, note or controller, velocity or value).
// b() closes it and reports every device as detached. The other callbacks are declared for
// subclasses and not called by this stand-in.
package jp.kshoji.driver.midi.c;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.kshoji.driver.midi.a.b_2;

public abstract class c_2 {
    private final Context context;
    private final UsbManager usbManager;
    private final Map<UsbDevice, UsbDeviceConnection> connections = new LinkedHashMap<>();
    private BroadcastReceiver receiver;

    public c_2(Context context) {
        this.context = context;
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    public final synchronized void a() {
        if (receiver != null || usbManager == null) return;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (device == null) return;
                if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) attach(device);
                else detach(device);
            }
        };
        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        if (Build.VERSION.SDK_INT >= 33) context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        else context.registerReceiver(receiver, filter);
        for (UsbDevice device : usbManager.getDeviceList().values()) attach(device);
    }

    public final synchronized void b() {
        if (receiver == null) return;
        context.unregisterReceiver(receiver);
        receiver = null;
        for (UsbDevice device : new ArrayList<>(connections.keySet())) detach(device);
    }

    private synchronized void attach(UsbDevice device) {
        // A device without USB permission is skipped here and nothing asks for it, unlike the real
        // driver, which requests the permission from the user before opening the device.
        if (receiver == null || connections.containsKey(device) || !usbManager.hasPermission(device)) return;
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            // Audio class, MIDI streaming subclass
            if (usbInterface.getInterfaceClass() != UsbConstants.USB_CLASS_AUDIO || usbInterface.getInterfaceSubclass() != 3) continue;
            for (int e = 0; e < usbInterface.getEndpointCount(); e++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(e);
                if (endpoint.getDirection() != UsbConstants.USB_DIR_IN) continue;
                UsbDeviceConnection connection = usbManager.openDevice(device);
                if (connection == null || !connection.claimInterface(usbInterface, true)) return;
                connections.put(device, connection);
                b_2 input = new b_2(device);
                a(device);
                a(input);
                Thread reader = new Thread(() -> read(input, connection, endpoint), "usb-midi");
                reader.setDaemon(true);
                reader.start();
                return;
            }
        }
    }

    private synchronized void detach(UsbDevice device) {
        UsbDeviceConnection connection = connections.remove(device);
        if (connection == null) return;
        connection.close();
        b(new b_2(device));
        b(device);
    }

    private void read(b_2 input, UsbDeviceConnection connection, UsbEndpoint endpoint) {
        byte[] buffer = new byte[Math.max(4, endpoint.getMaxPacketSize())];
        int length;
        while ((length = connection.bulkTransfer(endpoint, buffer, buffer.length, 0)) >= 0) {
            for (int i = 0; i + 3 < length; i += 4) {
                int cable = (buffer[i] >> 4) & 0xf;
                int channel = buffer[i + 1] & 0xf;
                int data1 = buffer[i + 2] & 0xff;
                int data2 = buffer[i + 3] & 0xff;
                switch (buffer[i] & 0xf) {
                    case 0x8: d(input, cable, channel, data1, data2); break;
                    case 0x9: e(input, cable, channel, data1, data2); break;
                    case 0xb: g(input, cable, channel, data1, data2); break;
                    default: break;
                }
            }
        }
    }

    public abstract void a(UsbDevice usbDevice);

    public abstract void b(UsbDevice usbDevice);

    public abstract void a(b_2 sender);

    public abstract void b(b_2 sender);

    public abstract void a(jp.kshoji.driver.midi.a.c_2 sender);

    public abstract void b(jp.kshoji.driver.midi.a.c_2 sender);

    public abstract void a(b_2 sender, int cable);

    public abstract void b(b_2 sender, int cable);

    public abstract void c(b_2 sender, int cable);

    public abstract void d(b_2 sender, int cable);

    public abstract void e(b_2 sender, int cable);

    public abstract void f(b_2 sender, int cable);

    public abstract void g(b_2 sender, int cable);

    public abstract void a(b_2 sender, int cable, int data);

    public abstract void b(b_2 sender, int cable, int data);

    public abstract void c(b_2 sender, int cable, int data);

    public abstract void d(b_2 sender, int cable, int data);

    public abstract void a(b_2 sender, int cable, byte[] sysex);

    public abstract void b(b_2 sender, int cable, byte[] sysex);

    public abstract void a(b_2 sender, int cable, int data1, int data2);

    public abstract void b(b_2 sender, int cable, int data1, int data2);

    public abstract void c(b_2 sender, int cable, int data1, int data2);

    public abstract void a(b_2 sender, int cable, int data1, int data2, int data3);

    public abstract void b(b_2 sender, int cable, int data1, int data2, int data3);

    public abstract void c(b_2 sender, int cable, int data1, int data2, int data3);

    public abstract void d(b_2 sender, int cable, int data1, int data2, int data3);

    public abstract void e(b_2 sender, int cable, int data1, int data2, int data3);

    public abstract void f(b_2 sender, int cable, int data1, int data2, int data3);

    public abstract void g(b_2 sender, int cable, int data1, int data2, int data3);
}
