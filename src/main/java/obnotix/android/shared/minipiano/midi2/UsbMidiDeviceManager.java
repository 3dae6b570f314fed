/*
 * Tracks USB MIDI devices through a driver object that startScan creates, and turns their note and
 * controller messages into NoteListener calls. The driver's a(UsbDevice) and b(UsbDevice)
 * overrides add and remove connectedDevices entries, keyed by UsbDevice, and tell the host; the
 * message overrides look the sender up in that map and forward only when the entry has a listener.
 * disconnect gives an entry the host's listener and publishes it through getDevices(), and connect
 * removes the listener and clears the published value. stopScan releases the published entry, then
 * stops and drops the driver so that a later startScan builds a new one.
 */
package obnotix.android.shared.minipiano.midi2;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.synth.NoteListener;
import jp.kshoji.driver.midi.c.c_2;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;
import org.koin.mp.KoinPlatformTools;

import obnotix.android.shared.minipiano.midi.devices.DeviceEntry;
import obnotix.android.shared.minipiano.midi.devices.UsbDeviceEntry;
import obnotix.android.shared.minipiano.preferences.AppPreferences;

public final class UsbMidiDeviceManager extends DeviceManager implements KoinComponent {
  private final Lazy<AppPreferences> preferences;
  private final Map<UsbDevice, UsbDeviceEntry> connectedDevices;
  private c_2 driver;

  public UsbMidiDeviceManager(Context context) {
    super(context);
    KoinComponent component = this;
    // Resolved on the first getPreferences call from this component's scope if it has one,
    // otherwise from the Koin root scope, with no qualifier or parameters.
    this.preferences = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(), () -> {
          Qualifier qualifier = null;
          Function0 parameters = null;
          Scope scope;
          if (component instanceof KoinScopeComponent) {
              scope = ((KoinScopeComponent) component).getScope();
          } else {
              scope = component.getKoin().getScopeRegistry().getRootScope();
          }
          return (AppPreferences) scope.get(Reflection.getOrCreateKotlinClass(AppPreferences.class), qualifier, parameters);
      }
    );
    // Insertion order is kept, so getDeviceList lists devices in the order they were added; it
    // returns a copy, so later changes do not affect a list already handed out.
    this.connectedDevices = new LinkedHashMap<>();
  }

  @Override
  public final Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }

  public final AppPreferences getPreferences() {
    return preferences.getValue();
  }

  /**
   * A non-null driver is the started state; stopScan sets it back to null.
   */
  public final boolean isStarted() {
    return this.driver != null;
  }

  @Override public boolean isScanning() {
    return false;
  }

  @Override public boolean accepts(DeviceEntry<?> device) {
    return device instanceof UsbDeviceEntry;
  }

  @Override public List<DeviceEntry<?>> getDeviceList() {
    return CollectionsKt.toList(this.connectedDevices.values());
  }

  /**
   * With no listener, the message overrides drop this device's notes and pedal events; the driver
   * and the map entry are left in place.
   */
  @Override public void connect(DeviceEntry<?> deviceEntry) {
    if (deviceEntry instanceof UsbDeviceEntry) {
      UsbDeviceEntry usb = (UsbDeviceEntry) deviceEntry;
      usb.setListener(null);
      getDevices().setValue(null);
    }
  }

  /**
   * Publishing the entry through getDevices() lets stopScan find it and release it through
   * connect.
   */
  @Override public void disconnect(DeviceEntry<?> deviceEntry) {
    if (deviceEntry instanceof UsbDeviceEntry) {
      ((UsbDeviceEntry) deviceEntry).setListener(host.getListener());
      getDevices().setValue((UsbDeviceEntry) deviceEntry);
    }
  }

  @Override public void startScan() {
      // The null check under the lock keeps repeated calls from creating a second driver.
      synchronized (this) {
        if (this.driver != null) {
          return;
        }
        this.driver = new c_2(this.getContext()) {

          // Overrides with empty bodies leave their messages ignored; only d, e and g with five
          // parameters and the two UsbDevice overrides act.
          @Override public void a(jp.kshoji.driver.midi.a.b_2 sender) {
          }

          @Override public void a(jp.kshoji.driver.midi.a.b_2 sender, int cable) {
          }

          @Override public void a(jp.kshoji.driver.midi.a.b_2 sender, int cable, int note) {
          }

          @Override public void a(jp.kshoji.driver.midi.a.b_2 sender, int cable, int pitch, int velocity) {
          }

          @Override public void a(jp.kshoji.driver.midi.a.b_2 sender, int cable, byte[] sysex) {
          }

          @Override public void a(jp.kshoji.driver.midi.a.c_2 sender) {
          }

          @Override public void b(jp.kshoji.driver.midi.a.b_2 sender) {
          }

          @Override public void b(jp.kshoji.driver.midi.a.b_2 sender, int cable) {
          }

          @Override public void b(jp.kshoji.driver.midi.a.b_2 sender, int cable, int note) {
          }

          @Override public void b(jp.kshoji.driver.midi.a.b_2 sender, int cable, int velocity, int channel) {
          }

          @Override public void b(jp.kshoji.driver.midi.a.b_2 sender, int cable, int note, int velocity, int channel) {
          }

          @Override public void b(jp.kshoji.driver.midi.a.b_2 sender, int cable, byte[] sysex) {
          }

          @Override public void b(jp.kshoji.driver.midi.a.c_2 sender) {
          }

          @Override public void b(UsbDevice usbDevice) {
            // Only a tracked device triggers a host notification, so removing an unknown or
            // already removed device reports nothing.
            UsbDeviceEntry deviceEntry = UsbMidiDeviceManager.this.connectedDevices.remove(usbDevice);
            if (deviceEntry != null) {
              UsbMidiDeviceManager.this.host.onDeviceDisconnected(deviceEntry);
            }
          }

          @Override public void c(jp.kshoji.driver.midi.a.b_2 sender, int cable) {
          }

          @Override public void c(jp.kshoji.driver.midi.a.b_2 sender, int cable, int ccNumber) {
          }

          @Override public void c(jp.kshoji.driver.midi.a.b_2 sender, int cable, int velocity, int channel) {
          }

          @Override public void c(jp.kshoji.driver.midi.a.b_2 sender, int cable, int note, int velocity, int channel) {
          }

          @Override public void d(jp.kshoji.driver.midi.a.b_2 sender, int cable) {
          }

          @Override public void d(jp.kshoji.driver.midi.a.b_2 sender, int cable, int data) {
          }

          @Override public void d(jp.kshoji.driver.midi.a.b_2 sender, int cable, int data1, int data2, int data3) {
            // The map is looked up by sender.b(), and the message is dropped if no entry matches
            // or the entry has no listener.
            UsbDeviceEntry deviceEntry = UsbMidiDeviceManager.this.connectedDevices.get(sender.b());
            if (deviceEntry != null) {
              NoteListener noteListener = deviceEntry.getListener();
              if (noteListener != null) {
                noteListener.noteOff(data1, data2);
              }
            }
          }

          @Override public void e(jp.kshoji.driver.midi.a.b_2 sender, int cable) {
          }

          @Override public void e(jp.kshoji.driver.midi.a.b_2 sender, int cable, int data1, int data2, int data3) {
            UsbDeviceEntry deviceEntry = UsbMidiDeviceManager.this.connectedDevices.get(sender.b());
            // A note-on with velocity 0 is handled as a note-off.
            if (data3 == 0) {
              if (deviceEntry != null) {
                NoteListener noteListener = deviceEntry.getListener();
                if (noteListener != null) {
                  noteListener.noteOff(data1, data2);
                }
              }
            } else {
              if (deviceEntry != null) {
                NoteListener noteListener = deviceEntry.getListener();
                if (noteListener != null) {
                  // Velocity is scaled to 0..1 when the host is velocity-sensitive, e.g. 64 gives
                  // 64/127, about 0.504, and 127 gives 1.0; otherwise every note plays at 1.
                  noteListener.noteOn(
                    data1,
                    data2,
                    (host.isVelocitySensitive() ? (((float) data3) / 127) : 1F),
                    getPreferences().isAutoSustainEnabledForMidi()
                  );
                }
              }
            }
          }

          @Override public void f(jp.kshoji.driver.midi.a.b_2 sender, int cable) {
          }

          @Override public void f(jp.kshoji.driver.midi.a.b_2 sender, int cable, int note, int velocity, int channel) {
          }

          @Override public void g(jp.kshoji.driver.midi.a.b_2 sender, int cable) {
          }

          @Override public void g(jp.kshoji.driver.midi.a.b_2 sender, int cable, int data1, int data2, int data3) {
            UsbDeviceEntry deviceEntry = UsbMidiDeviceManager.this.connectedDevices.get(sender.b());
            // Controller 64 is the sustain pedal.
            if (data2 == 64) {
              if (deviceEntry != null) {
                NoteListener noteListener = deviceEntry.getListener();
                if (noteListener != null) {
                  // Values 64 to 127 turn sustain on and 0 to 63 turn it off, e.g. 63 gives false
                  // and 64 gives true.
                  noteListener.setSustain(data3 >= 64);
                }
              }
            }
          }

          @Override public void a(jp.kshoji.driver.midi.a.b_2 sender, int cable, int ccNumber, int value, int channel) {
          }

          @Override public void a(UsbDevice usbDevice) {
            // A fresh entry replaces any earlier one for the same UsbDevice, so a listener set on
            // the old entry is not carried over, and the host is notified each time.
            UsbDeviceEntry deviceEntry = new UsbDeviceEntry(usbDevice);
            UsbMidiDeviceManager.this.connectedDevices.put(usbDevice, deviceEntry);
            UsbMidiDeviceManager.this.host.onDeviceConnected(deviceEntry);
          }
        };
        c_2 sc = this.driver;
        if (sc != null) {
          sc.a();
        }
      }
  }

  /**
   * The driver is nulled under the same lock as startScan, so a scan can be started again
   * afterwards; connectedDevices is not cleared here.
   */
  @Override public void stopScan() {
        c_2 sc;
      synchronized (this) {
        Object selected = getDevices().getValue();
        if (selected != null) {
          // connect acts only on a UsbDeviceEntry, so any other published value is left as it is.
          connect((DeviceEntry<?>) selected);
        }

        sc = this.driver;
        if (sc != null) {
          sc.b();
          this.driver = null;
        }
      }
  }
}
