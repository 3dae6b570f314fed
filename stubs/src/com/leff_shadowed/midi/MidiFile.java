// Stand-in for com.leff_shadowed.midi (a repackaged MIDI file library that no registry serves):
// reads and writes Standard MIDI Files (format 0 or 1) as a resolution and a list of tracks.
package com.leff_shadowed.midi;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads only the resolution and the MTrk chunks, skipping other chunks and ignoring the header's
 * format word, and writes a header of length 6 whose format is 1 for several tracks, else 0,
 * followed by each track in list order.
 */
public class MidiFile {
    private final int mResolution;
    private final ArrayList<MidiTrack> mTracks;

    public MidiFile(int resolution, List<MidiTrack> tracks) {
        mResolution = resolution;
        mTracks = new ArrayList<MidiTrack>(tracks);
    }

    /** Reads a whole file; a stream that is not a MIDI file throws UncheckedIOException. */
    public MidiFile(InputStream stream) {
        try {
            DataInputStream in = new DataInputStream(stream);
            byte[] id = new byte[4];
            in.readFully(id);
            if (!"MThd".equals(new String(id, "ISO-8859-1"))) throw new IOException("Not a MIDI file");
            int headerLength = in.readInt();
            in.readUnsignedShort();
            int trackCount = in.readUnsignedShort();
            mResolution = in.readUnsignedShort();
            in.skipBytes(headerLength - 6);
            mTracks = new ArrayList<MidiTrack>();
            while (mTracks.size() < trackCount) {
                in.readFully(id);
                byte[] chunk = new byte[in.readInt()];
                in.readFully(chunk);
                if ("MTrk".equals(new String(id, "ISO-8859-1"))) mTracks.add(new MidiTrack(chunk));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public ArrayList<MidiTrack> getTracks() {
        return mTracks;
    }

    public int getTrackCount() {
        return mTracks.size();
    }

    public int getResolution() {
        return mResolution;
    }

    public long getLengthInTicks() {
        long length = 0;
        for (MidiTrack track : mTracks) length = Math.max(length, track.getLengthInTicks());
        return length;
    }

    public void writeToOutputStream(OutputStream out) throws IOException {
        DataOutputStream data = new DataOutputStream(out);
        data.writeBytes("MThd");
        data.writeInt(6);
        data.writeShort(mTracks.size() > 1 ? 1 : 0);
        data.writeShort(mTracks.size());
        data.writeShort(mResolution);
        for (MidiTrack track : mTracks) track.writeTo(data);
        data.flush();
    }
}
