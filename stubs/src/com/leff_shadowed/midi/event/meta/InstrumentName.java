// Stand-in for com.leff_shadowed.midi (no registry serves it): an instrument name text meta event.
package com.leff_shadowed.midi.event.meta;

public class InstrumentName extends MetaEvent {
    private final String mName;

    public InstrumentName(long tick, long delta, String name) {
        super(tick, 0x04, bytes(name));
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
