// Stand-in for com.leff_shadowed.midi (no registry serves it): a tempo meta event, in
// microseconds per quarter note (mpqn); 500000 (120 bpm) until set.
package com.leff_shadowed.midi.event.meta;

public class Tempo extends MetaEvent {
    public static final int DEFAULT_MPQN = 500000;

    private int mMpqn = DEFAULT_MPQN;

    public Tempo() {
        this(0);
    }

    Tempo(long tick) {
        super(tick, 0x51, null);
    }

    public int getMpqn() {
        return mMpqn;
    }

    void setMpqn(int mpqn) {
        mMpqn = mpqn;
    }

    public float getBpm() {
        return 60000000f / mMpqn;
    }

    public void setBpm(float bpm) {
        mMpqn = Math.round(60000000f / bpm);
    }

    @Override
    protected byte[] getData() {
        return new byte[] {(byte) (mMpqn >> 16), (byte) (mMpqn >> 8), (byte) mMpqn};
    }
}
