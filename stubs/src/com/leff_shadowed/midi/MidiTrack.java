// Stand-in for com.leff_shadowed.midi (a repackaged MIDI file library that no registry serves):
// one track of a Standard MIDI File, its events kept in time order.
package com.leff_shadowed.midi;

import com.leff_shadowed.midi.event.MidiEvent;
import com.leff_shadowed.midi.event.meta.EndOfTrack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.TreeSet;

public class MidiTrack {
    private final TreeSet<MidiEvent> mEvents = new TreeSet<MidiEvent>();

    public MidiTrack() {
    }

    /** Parses the body of an MTrk chunk. */
    MidiTrack(byte[] chunk) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(chunk);
        int[] runningStatus = {-1};
        long tick = 0;
        while (in.available() > 0) {
            tick += MidiEvent.readVariableLength(in);
            MidiEvent event = MidiEvent.parseEvent(tick, in, runningStatus);
            if (event != null) mEvents.add(event);
            if (event instanceof EndOfTrack) break;
        }
    }

    public TreeSet<MidiEvent> getEvents() {
        return mEvents;
    }

    public void insertEvent(MidiEvent event) {
        mEvents.add(event);
    }

    long getLengthInTicks() {
        return mEvents.isEmpty() ? 0 : mEvents.last().getTick();
    }

    /** Writes the MTrk chunk; one end-of-track event closes it, at the latest tick. */
    void writeTo(OutputStream out) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        long last = 0;
        for (MidiEvent event : mEvents) {
            if (event instanceof EndOfTrack) continue;
            MidiEvent.writeVariableLength(event.getTick() - last, body);
            body.write(event.getEventData());
            last = event.getTick();
        }
        MidiEvent.writeVariableLength(getLengthInTicks() - last, body);
        body.write(new EndOfTrack(0, 0).getEventData());
        DataOutputStream data = new DataOutputStream(out);
        data.writeBytes("MTrk");
        data.writeInt(body.size());
        body.writeTo(data);
    }
}
