// Stand-in for com.leff_shadowed.midi (a repackaged MIDI file library that no registry serves):
// one timed event of a track. Events order by tick, then by creation, so equal ticks keep both.
package com.leff_shadowed.midi.event;

import com.leff_shadowed.midi.event.meta.MetaEvent;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicLong;

public abstract class MidiEvent implements Comparable<MidiEvent> {
    private static final AtomicLong created = new AtomicLong();
    /** Running status of the live stream read through parseEvent(tick, delta, in). */
    private static final int[] liveStatus = {-1};

    protected long mTick;
    private final long mOrder = created.getAndIncrement();

    protected MidiEvent(long tick) {
        mTick = tick;
    }

    public long getTick() {
        return mTick;
    }

    /** The event as it stands in a track after its delta time: status byte and data. */
    public abstract byte[] getEventData();

    @Override
    public int compareTo(MidiEvent other) {
        if (mTick != other.mTick) return mTick < other.mTick ? -1 : 1;
        return Long.compare(mOrder, other.mOrder);
    }

    public static MidiEvent parseEvent(long tick, long delta, InputStream in) throws IOException {
        synchronized (liveStatus) {
            return parseEvent(tick, in, liveStatus);
        }
    }

    /**
     * Reads one event; a data byte where a status byte belongs repeats runningStatus[0]. System
     * exclusive messages are read past and give null.
     */
    public static MidiEvent parseEvent(long tick, InputStream in, int[] runningStatus) throws IOException {
        int status = readByte(in);
        int data1 = -1;
        if (status < 0x80) {
            if (runningStatus[0] < 0) throw new IOException("Data byte without a status byte");
            data1 = status;
            status = runningStatus[0];
        }
        if (status == 0xFF) return MetaEvent.parse(tick, in);
        if (status == 0xF0 || status == 0xF7) {
            for (long n = readVariableLength(in); n > 0; n--) readByte(in);
            return null;
        }
        runningStatus[0] = status;
        if (data1 < 0) data1 = readByte(in);
        int type = status >> 4;
        int data2 = (type == 0xC || type == 0xD) ? 0 : readByte(in);
        return ChannelEvent.create(tick, type, status & 0x0F, data1, data2);
    }

    public static int readByte(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) throw new EOFException();
        return b;
    }

    public static long readVariableLength(InputStream in) throws IOException {
        long value = 0;
        int b;
        do {
            b = readByte(in);
            value = (value << 7) | (b & 0x7F);
        } while ((b & 0x80) != 0);
        return value;
    }

    public static void writeVariableLength(long value, OutputStream out) throws IOException {
        int shift = 28;
        while (shift > 0 && (value >> shift) == 0) shift -= 7;
        for (; shift > 0; shift -= 7) out.write((int) ((value >> shift) & 0x7F) | 0x80);
        out.write((int) (value & 0x7F));
    }
}
