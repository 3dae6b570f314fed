// Stand-in for com.leff_shadowed.midi (no registry serves it): a channel message; the types the
// app reads have their own subclasses, the rest (pitch bend, aftertouch) stay plain ChannelEvents.
package com.leff_shadowed.midi.event;

public class ChannelEvent extends MidiEvent {
    protected final int mType;
    protected final int mChannel;
    protected int mValue1;
    protected int mValue2;

    protected ChannelEvent(long tick, int type, int channel, int value1, int value2) {
        super(tick);
        mType = type;
        mChannel = channel;
        mValue1 = value1;
        mValue2 = value2;
    }

    public int getChannel() {
        return mChannel;
    }

    @Override
    public byte[] getEventData() {
        byte status = (byte) ((mType << 4) | (mChannel & 0x0F));
        if (mType == 0xC || mType == 0xD) return new byte[] {status, (byte) mValue1};
        return new byte[] {status, (byte) mValue1, (byte) mValue2};
    }

    static ChannelEvent create(long tick, int type, int channel, int value1, int value2) {
        switch (type) {
            case 0x8: return new NoteOff(tick, channel, value1, value2);
            case 0x9: return new NoteOn(tick, channel, value1, value2);
            case 0xB: return new Controller(tick, channel, value1, value2);
            case 0xC: return new ProgramChange(tick, channel, value1);
            default: return new ChannelEvent(tick, type, channel, value1, value2);
        }
    }
}
