// Stand-in for com.leff_shadowed.midi (no registry serves it): a note-off message.
package com.leff_shadowed.midi.event;

public class NoteOff extends ChannelEvent {
    public NoteOff(long tick, int channel, int note, int velocity) {
        super(tick, 0x8, channel, note, velocity);
    }

    public int getNoteValue() {
        return mValue1;
    }

    public void setNoteValue(int note) {
        mValue1 = note;
    }

    public int getVelocity() {
        return mValue2;
    }
}
