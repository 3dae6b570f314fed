/*
 * Scans a parsed MIDI file once, at construction, to find the instruments its tracks use and the
 * first tempo event. The constructor fills both the result list and the tempo field, so the
 * getters only read that state. Each track yields at most one result. Duration is derived from the
 * file's tick length and resolution, using the found tempo or the library default when no tempo
 * event exists.
 */
package app.midi.synth;

import com.leff_shadowed.midi.MidiFile;
import com.leff_shadowed.midi.MidiTrack;
import com.leff_shadowed.midi.event.MidiEvent;
import com.leff_shadowed.midi.event.ProgramChange;
import com.leff_shadowed.midi.event.meta.InstrumentName;
import com.leff_shadowed.midi.event.meta.Marker;
import com.leff_shadowed.midi.event.meta.Tempo;
import com.leff_shadowed.midi.util.MidiUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MidiInstrumentAnalyzer {
    /**
     * Kept so that the duration can be computed later from its tick length and resolution.
     */
    private MidiFile midiFile;
    private List<AnalyzerResult> results = new ArrayList<>();
    private Tempo tempoEvent;

    public MidiInstrumentAnalyzer(MidiFile midiFile) {
    this.midiFile = midiFile;
    // Use the first tempo event found in any track
    for (final MidiTrack midiTrack : midiFile.getTracks()) {
        // Stops at the first track holding a tempo event; later tempo changes are ignored, so
        // duration assumes one constant tempo.
        if (this.tempoEvent != null) {
            break;
        }
        for (final MidiEvent midiEvent : midiTrack.getEvents()) {
            if (midiEvent instanceof Tempo) {
                this.tempoEvent = (Tempo) midiEvent;
                break;
            }
        }
    }
    if (this.midiFile.getTrackCount() != 0) {
        final Iterator<MidiTrack> trackIterator = this.midiFile.getTracks().iterator();
        while (trackIterator.hasNext()) {
            Marker marker = null;
            InstrumentName instrumentName = null;
            // -1 marks a track with no program change, which then adds no result.
            int programNumber = -1;
            // When a track has several events of a kind, the last one seen wins.
            for (final MidiEvent midiEvent : trackIterator.next().getEvents()) {
                if (midiEvent instanceof Marker) {
                    marker = (Marker) midiEvent;
                    continue;
                }
                if (midiEvent instanceof InstrumentName) {
                    instrumentName = (InstrumentName) midiEvent;
                    continue;
                }
                if (midiEvent instanceof ProgramChange) {
                    programNumber = ((ProgramChange) midiEvent).getProgramNumber();
                }
            }
            // Sampled instruments carry their number in the instrument name
            if (marker != null && instrumentName != null && marker.getMarkerName().equals("SAMPLED_INSTRUMENT")) {
                // A sampled track is reported even if it also has a program change, and the
                // continue keeps it from being added twice.
                this.results.add(new AnalyzerResult(Integer.parseInt(instrumentName.getName()), true));
                continue;
            }
            if (programNumber >= 0) {
                this.results.add(new AnalyzerResult(programNumber, false));
            }
        }
    }
}

    public final List<AnalyzerResult> getResults() {
    // Returns the live list, so callers that change it change the analyzer's results.
    return this.results;
}

    public final int getRoundedDuration() {
    // The cast truncates toward zero, so 12.9 seconds gives 12.
    return (int)this.getDuration();
}

    public final float getDuration() {
    final long lengthInTicks = this.midiFile.getLengthInTicks();
    final int resolution = this.midiFile.getResolution();
    final Tempo tempoEvent = this.tempoEvent;
    if (tempoEvent != null) {
        // ticksToMs takes microseconds per quarter note; dividing by 1000 turns milliseconds into
        // seconds.
        return MidiUtil.ticksToMs(lengthInTicks, tempoEvent.getMpqn(), resolution) / 1000.0f;
    }
    return MidiUtil.ticksToMs(lengthInTicks, Tempo.DEFAULT_MPQN, resolution) / 1000.0f;
}
}
