// Stand-in for com.leff_shadowed.midi (no registry serves it): a time signature meta event.
package com.leff_shadowed.midi.event.meta;

public class TimeSignature extends MetaEvent {
    private int mNumerator = 4, mDenominator = 4, mMeter = 24, mDivision = 8;

    public TimeSignature() {
        this(0);
    }

    TimeSignature(long tick) {
        super(tick, 0x58, null);
    }

    /** Numerator, denominator (a power of two), MIDI clocks per click, 32nds per quarter. */
    public void setTimeSignature(int numerator, int denominator, int meter, int division) {
        mNumerator = numerator;
        mDenominator = denominator;
        mMeter = meter;
        mDivision = division;
    }

    @Override
    protected byte[] getData() {
        return new byte[] {(byte) mNumerator, (byte) Integer.numberOfTrailingZeros(mDenominator),
                (byte) mMeter, (byte) mDivision};
    }
}
