// Stand-in for com.leff_shadowed.midi (no registry serves it): a meta event (status 0xFF). Types
// the app reads have subclasses; any other keeps its bytes so a file writes back unchanged.
package com.leff_shadowed.midi.event.meta;

import com.leff_shadowed.midi.event.MidiEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class MetaEvent extends MidiEvent {
    private final int mType;
    private final byte[] mData;

    protected MetaEvent(long tick, int type, byte[] data) {
        super(tick);
        mType = type;
        mData = data;
    }

    protected byte[] getData() {
        return mData;
    }

    @Override
    public byte[] getEventData() {
        byte[] data = getData();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xFF);
        out.write(mType);
        try {
            writeVariableLength(data.length, out);
            out.write(data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Reads type, length and data of a meta event whose 0xFF has been read. */
    public static MetaEvent parse(long tick, InputStream in) throws IOException {
        int type = readByte(in);
        byte[] data = new byte[(int) readVariableLength(in)];
        for (int i = 0; i < data.length; i++) data[i] = (byte) readByte(in);
        String text = new String(data, StandardCharsets.ISO_8859_1);
        // This stub gives its own class only to instrument name, marker, end of track, tempo and
        // time signature, and any other type comes back as a plain MetaEvent; the real library
        // also parses the other text events, key signature, SMPTE offset and similar types into
        // their own classes.
        switch (type) {
            case 0x04: return new InstrumentName(tick, 0, text);
            case 0x06: return new Marker(tick, text);
            case 0x2F: return new EndOfTrack(tick, 0);
            case 0x51:
                if (data.length < 3) break;
                Tempo tempo = new Tempo(tick);
                tempo.setMpqn(((data[0] & 0xFF) << 16) | ((data[1] & 0xFF) << 8) | (data[2] & 0xFF));
                return tempo;
            case 0x58:
                if (data.length < 4) break;
                TimeSignature ts = new TimeSignature(tick);
                ts.setTimeSignature(data[0], 1 << data[1], data[2], data[3]);
                return ts;
        }
        return new MetaEvent(tick, type, data);
    }

    static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }
}
