/*
 * Manages MIDI input from devices reached through the platform MidiManager, both system-listed and
 * Bluetooth ones. startScan registers a device callback that reports to the host each added device
 * with an output port and every removed device, and getDeviceList returns a snapshot of devices
 * that have output ports. disconnect opens a device asynchronously; onDeviceOpened then stores it,
 * publishes it through getDevices() and calls openPort, which links the lowest-numbered output
 * port that opens to a MidiInputReceiver built from the host's listener. connect reverses this by
 * closing the port, then the device, and clearing the published value.
 */
package obnotix.android.shared.minipiano.midi2;

import android.content.Context;
import android.media.midi.MidiDevice;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiDeviceStatus;
import android.media.midi.MidiManager;
import android.media.midi.MidiOutputPort;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import obnotix.android.shared.region.ErrorLogger;
import obnotix.android.shared.minipiano.midi.MidiInputReceiver;
import obnotix.android.shared.minipiano.midi.devices.BluetoothDeviceEntry;
import obnotix.android.shared.minipiano.midi.devices.ConnectableDevice;
import obnotix.android.shared.minipiano.midi.devices.DeviceEntry;
import obnotix.android.shared.minipiano.midi.devices.MidiDeviceInfoEntry;

public final class AndroidMidiDeviceManager extends DeviceManager {
  public static final Companion Companion = new Companion();
  private final MidiManager midiManager;
  private final MidiManager.DeviceCallback deviceCallback;
  /**
   * Set while the callback should be active; registered separately records whether deviceCallback
   * is currently registered, so startScan never registers it twice.
   */
  private boolean started;
  private boolean registered;

  public AndroidMidiDeviceManager(Context context) {
    super(context);
    Object manager = context.getSystemService(MidiManager.class);
    this.midiManager = (MidiManager) manager;
    // Callbacks run on the main looper's handler given in startScan, so the host is notified on
    // the main thread.
    this.deviceCallback = new MidiManager.DeviceCallback() {

      @Override public void onDeviceAdded(MidiDeviceInfo info) {
        super.onDeviceAdded(info);
        // Devices with no output port give no input to listen to, so they are not reported;
        // removals below are reported without this check.
        if (info.getOutputPortCount() > 0) {
          host.onDeviceConnected(new MidiDeviceInfoEntry(info));
        }
      }

      @Override public void onDeviceRemoved(MidiDeviceInfo info) {
        super.onDeviceRemoved(info);
        host.onDeviceDisconnected(new MidiDeviceInfoEntry(info));
      }

      @Override public void onDeviceStatusChanged(MidiDeviceStatus status) {
        super.onDeviceStatusChanged(status);
      }
    };
  }

  @Override
  public boolean accepts(DeviceEntry<?> device) {
    return device instanceof MidiDeviceInfoEntry || device instanceof BluetoothDeviceEntry;
  }

  @Override
  public synchronized List<MidiDeviceInfoEntry> getDeviceList() {
    // Each call builds new MidiDeviceInfoEntry objects, so entries from separate calls are
    // distinct instances of the same device.
    MidiDeviceInfo[] deviceList = this.midiManager.getDevices();
    ArrayList result = new ArrayList();
    int index = 0;
    int count = deviceList.length;

    while (index < count) {
      MidiDeviceInfo info = deviceList[index];
      if (info.getOutputPortCount() > 0) {
        result.add(new MidiDeviceInfoEntry(info));
      }
      ++index;
    }

    return (List<MidiDeviceInfoEntry>) result;
  }

  /**
   * Closes a device rather than opening it: closePort releases the port and clears the published
   * value, then the MidiDevice is closed and its reference dropped.
   */
  @Override
  public synchronized void connect(DeviceEntry<?> deviceEntry) {
    if (deviceEntry instanceof ConnectableDevice) {
      MidiDevice device = ((ConnectableDevice) deviceEntry).getDevice();
      closePort((ConnectableDevice) deviceEntry);
      if (device != null) {
        try {
          device.close();
        } catch (IOException e) {
          // IOException is checked, so sneakyThrow rethrows it unchecked and it reaches the caller
          // unchanged.
          throw sneakyThrow(e);
        }
      }

      ((ConnectableDevice) deviceEntry).setDevice(null);
    }
  }

  /**
   * Opens a device rather than closing it; the open finishes later in onDeviceOpened on the main
   * thread.
   */
  @Override
  public synchronized void disconnect(DeviceEntry<?> device) {
    if (device instanceof ConnectableDevice) {
      // Connected is set before the asynchronous open, so a second call while the open is pending
      // does nothing.
      if (!((ConnectableDevice) device).isConnected()) {
        ((ConnectableDevice) device).setConnected(true);
        if (device instanceof MidiDeviceInfoEntry) {
          try {
            this.midiManager.openDevice(((MidiDeviceInfoEntry) device).getDevice2(), (midiDevice) -> {
              onDeviceOpened(device, this, midiDevice);
            }, new Handler(Looper.getMainLooper()));
            return;
          } catch (Exception exc) {
            ((ConnectableDevice) device).setConnected(false);
            return;
          }
        } else if (device instanceof BluetoothDeviceEntry) {
          // A Bluetooth entry that already holds a MidiDevice is not opened again.
          if (((ConnectableDevice) device).getDevice() != null) {
            return;
          }

          try {
            this.midiManager.openBluetoothDevice(
              ((BluetoothDeviceEntry) device).getDevice2(),
              (midiDevice) -> {
                onDeviceOpened(device, this, midiDevice);
              },
              new Handler(Looper.getMainLooper())
            );
          } catch (Exception exc) {
            ((ConnectableDevice) device).setConnected(false);
          }
        }
      }
    }
  }

  /**
   * A null midiDevice means the open failed, so the flag set by disconnect is cleared; otherwise
   * the device is stored and published before openPort, which needs getDevice() to be non-null.
   */
  private static void onDeviceOpened(
      DeviceEntry<?> device, AndroidMidiDeviceManager manager, MidiDevice midiDevice
  ) {
    if (midiDevice == null) {
      ((ConnectableDevice) device).setConnected(false);
    } else {
      ((ConnectableDevice) device).setConnected(true);
      ((ConnectableDevice) device).setDevice(midiDevice);
      manager.getDevices().setValue(device);
      manager.openPort((ConnectableDevice) device);
    }
  }

  private static void onBluetoothDeviceOpened(DeviceEntry<?> device, MidiDevice midiDevice) {
    if (midiDevice == null) {
      ((ConnectableDevice) device).setConnected(false);
    } else {
      ((ConnectableDevice) device).setConnected(true);
    }
  }

  /**
   * The finally block resets the entry and clears the published value even when disconnecting or
   * closing the port throws; such errors are only printed.
   */
  private synchronized void closePort(ConnectableDevice device) {
    MidiOutputPort port = device.getOutputPort();

    try {
      if (port != null) {
        MidiInputReceiver receiver = device.getReceiver();
        if (receiver != null) {
          port.disconnect(receiver);
        }

        port.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      device.setOutputPort(null);
      device.setConnected(false);
      device.setReceiver(null);
      this.getDevices().setValue(null);
    }
  }

  /**
   * Tries output ports in ascending port number and stops at the first that opens; for ports
   * numbered 1 and 0, port 0 is tried first and port 1 only if 0 fails. If none opens, the entry
   * keeps no output port and no receiver.
   */
  private synchronized void openPort(ConnectableDevice entry) {
    MidiDevice device = entry.getDevice();
    if (device == null) {
      return;
    }

    MidiDeviceInfo info = device.getInfo();
    MidiDeviceInfo.PortInfo[] deviceInPorts = info.getPorts();
    ArrayList outPorts = new ArrayList();
    // A null port array leaves outPorts empty, so the loop below returns at once.
    if (deviceInPorts != null) {
      int index = 0;

      for (int count = deviceInPorts.length; index < count; ++index) {
        MidiDeviceInfo.PortInfo element = deviceInPorts[index];
        // Type 2 is an output port.
        if (element.getType() == 2) {
          outPorts.add(element);
        }
      }

      List sortedPorts = (List) outPorts;
      Function2 portComparator = (o1, o2) -> {
        MidiDeviceInfo.PortInfo o1TypeCasted = (MidiDeviceInfo.PortInfo) o1;
        MidiDeviceInfo.PortInfo o2TypeCasted = (MidiDeviceInfo.PortInfo) o2;
        return Intrinsics.compare(o1TypeCasted.getPortNumber(), o2TypeCasted.getPortNumber());
      };
      // Adapts the two-argument function to a Comparator by unboxing its Integer result.
      Comparator comparator = (o1, o2) -> ((Number) portComparator.invoke(o1, o2)).intValue();
      if (sortedPorts.size() > 1) {
        Collections.sort(sortedPorts, comparator);
      }
    }

    Iterator portIterator = ((ArrayList) outPorts).iterator();

    boolean successFlg;
    MidiDeviceInfo.PortInfo oPort;
    while (true) {
      if (!portIterator.hasNext()) {
        return;
      }

      oPort = (MidiDeviceInfo.PortInfo) portIterator.next();

      successFlg = false;

      try {
        // A null port or a thrown exception moves on to the next candidate; exceptions are logged
        // and printed, not rethrown.
        MidiOutputPort midiOutputPort = device.openOutputPort(oPort.getPortNumber());
        if (midiOutputPort != null) {
          // The receiver feeds incoming messages to the host's current listener, and the entry
          // keeps both it and the port so closePort can disconnect and close them.
          MidiInputReceiver receiver = new MidiInputReceiver(host.getListener());
          midiOutputPort.connect(receiver);
          entry.setReceiver(receiver);
          entry.setOutputPort(midiOutputPort);
          entry.setDevice(device);
          successFlg = true;
        }

        if (successFlg) {
          break;
        }
      } catch (Exception e) {
        ErrorLogger.log((Throwable) e);
        e.printStackTrace();
      }
    }
  }

  @Override
  public synchronized void startScan() {
    // The callback is registered only on the first start after a stop, with a main-looper handler.
    if (!this.started) {
      if (!this.registered) {
        this.midiManager.registerDeviceCallback(this.deviceCallback, new Handler(Looper.getMainLooper()));
        this.registered = true;
      }

      this.started = true;
    }
  }

  @Override
  public synchronized void stopScan() {
    if (this.started) {
      this.started = false;
      // Only a published MidiDeviceInfoEntry is closed here through connect; any other published
      // value is left as it is.
      Object selected = getDevices().getValue();
      if (selected != null) {
        if (selected instanceof MidiDeviceInfoEntry) {
          connect((DeviceEntry) selected);
        }
      }

      // Unregistering and clearing registered lets the next startScan register the callback again.
      this.midiManager.unregisterDeviceCallback(this.deviceCallback);
      this.registered = false;
    }
  }

  @Override
  public boolean isScanning() {
    // True between startScan and stopScan.
    return this.started;
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as an unchecked type at the call site, so no throws clause is needed; the
    // method never returns, and its return type lets callers write throw sneakyThrow(e).
    throw (T) thrown;
  }

  public static final class Companion {
    private Companion() {
    }
  }
}
