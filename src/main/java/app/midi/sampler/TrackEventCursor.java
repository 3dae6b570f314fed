/*
 * Holds an iterator over one track's events, with the current event already read.
 */
package app.midi.sampler;

import com.leff_shadowed.midi.MidiTrack;
import com.leff_shadowed.midi.event.MidiEvent;

import java.util.Iterator;

public final class TrackEventCursor {

    private Iterator<MidiEvent> events;
    private MidiEvent            current;
    private MidiTrack  track;

    public TrackEventCursor (MidiTrack track) {
        this.track = track;
        events     = track.getEvents().iterator();
        // An empty track makes next throw here.
        current    = events.next();
    }

}
