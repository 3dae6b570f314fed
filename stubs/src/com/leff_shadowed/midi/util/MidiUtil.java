// Stand-in for com.leff_shadowed.midi (no registry serves it): tick and time conversions.
package com.leff_shadowed.midi.util;

public class MidiUtil {
    /** Milliseconds for ticks at mpqn microseconds per quarter note and resolution ticks per quarter. */
    public static long ticksToMs(long ticks, int mpqn, int resolution) {
        return ticks * mpqn / resolution / 1000;
    }

    public static long ticksToMs(long ticks, float bpm, int resolution) {
        return ticksToMs(ticks, Math.round(60000000f / bpm), resolution);
    }
}
