/*
 * Immutable base for any device shown to the user, holding display strings, a numeric id and the
 * wrapped platform object of type T. Subclasses derive these values from Bluetooth, USB or MIDI
 * device info in their constructors.
 */
package obnotix.android.shared.minipiano.midi.devices;

import kotlin.jvm.internal.Intrinsics;

// T is the type of device
public abstract class DeviceEntry<T>
{
    private final String name;

    private final String manufacturer;

    private final String description;

    private final int id;

    private final T device;

    public final String getName() {
        return this.name;
    }

    public final String getManufacturer() {
        return manufacturer;
    }

    public final String getDescription() {
        return this.description;
    }

    public final int getId() {
        return this.id;
    }

    /**
     * Returns the wrapped platform object; subclasses that implement ConnectableDevice use
     * getDevice for the opened MidiDevice instead.
     */
    public final T getDevice2() {
        return this.device;
    }

    public DeviceEntry(String name, String manufacturer, String description, int id, T device) {
        this.name = name;
        this.manufacturer = manufacturer;
        this.description = description;
        this.id = id;
        this.device = device;
    }

    /**
     * Requires the exact same runtime class, then compares name, description, id and wrapped
     * device. The manufacturer plays no part, so two entries that differ only in manufacturer are
     * equal.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!Intrinsics.areEqual(this.getClass(), o != null ? o.getClass() : null)) {
            return false;
        } else {
            DeviceEntry other = (DeviceEntry)o;
            if (!Intrinsics.areEqual(this.name, other.name)) {
                return false;
            } else if (!Intrinsics.areEqual(this.description, other.description)) {
                return false;
            } else if (this.id != other.id) {
                return false;
            } else if (!Intrinsics.areEqual(this.device, other.device)) {
                return false;
            } else {
                return true;
            }
        }
    }

    public int hashCode() {
        // Name and description are dereferenced directly, so both must be non-null; the subclasses
        // shown always pass non-null strings.
        int result = this.name.hashCode();
        result = result * 31 + this.description.hashCode();
        result = result * 31 + this.id;
        result = result * 31 + (this.device != null ? this.device.hashCode() : 0);
        return result;
    }
}
