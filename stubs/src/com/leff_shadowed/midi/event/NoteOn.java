// Stand-in for com.leff_shadowed.midi (no registry serves it): a note-on message.
package com.leff_shadowed.midi.event;

public class NoteOn extends ChannelEvent {
    public NoteOn(long tick, int channel, int note, int velocity) {
        super(tick, 0x9, channel, note, velocity);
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
