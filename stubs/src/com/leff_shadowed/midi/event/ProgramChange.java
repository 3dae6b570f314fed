// Stand-in for com.leff_shadowed.midi (no registry serves it): a program (instrument) change.
package com.leff_shadowed.midi.event;

public class ProgramChange extends ChannelEvent {
    public ProgramChange(long tick, int channel, int program) {
        super(tick, 0xC, channel, program, 0);
    }

    public int getProgramNumber() {
        return mValue1;
    }
}
