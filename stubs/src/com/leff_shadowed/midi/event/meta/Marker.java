// Stand-in for com.leff_shadowed.midi (no registry serves it): a marker text meta event.
package com.leff_shadowed.midi.event.meta;

public class Marker extends MetaEvent {
    private final String mName;

    public Marker(String name) {
        this(0, name);
    }

    Marker(long tick, String name) {
        super(tick, 0x06, bytes(name));
        mName = name;
    }

    public String getMarkerName() {
        return mName;
    }
}
