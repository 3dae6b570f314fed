// Stand-in for com.leff_shadowed.midi (no registry serves it): the end-of-track meta event.
package com.leff_shadowed.midi.event.meta;

public class EndOfTrack extends MetaEvent {
    public EndOfTrack(long tick, long delta) {
        super(tick, 0x2F, new byte[0]);
    }
}
