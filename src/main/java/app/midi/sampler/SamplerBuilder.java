/*
 * Turns a parsed MIDI file into a sorted sampler score. It takes up to two instrument numbers from
 * the tracks and the first tempo found. It then converts note, end-of-track and sustain-pedal
 * events to millisecond times using that single tempo, sorts them and records whether automatic
 * sustain applies.
 */
package app.midi.sampler;

import com.leff_shadowed.midi.MidiFile;
import com.leff_shadowed.midi.MidiTrack;
import com.leff_shadowed.midi.event.Controller;
import com.leff_shadowed.midi.event.MidiEvent;
import com.leff_shadowed.midi.event.NoteOff;
import com.leff_shadowed.midi.event.NoteOn;
import com.leff_shadowed.midi.event.ProgramChange;
import com.leff_shadowed.midi.event.meta.EndOfTrack;
import com.leff_shadowed.midi.event.meta.InstrumentName;
import com.leff_shadowed.midi.event.meta.Marker;
import com.leff_shadowed.midi.event.meta.Tempo;
import com.leff_shadowed.midi.util.MidiUtil;

import pelrofen.metrics.MetricsLog;
import pelrofen.metrics.SamplerEvent;

import java.util.ArrayList;

/**
 * Reads a MidiFile and builds the corresponding sample score
 */
public final class SamplerBuilder {

    private TrackEventCursor[] tracks;
    private MidiFile                 midiFile;
    private int                      resolution;
    /**
     * Used when no Tempo event exists; 500000 microseconds per quarter note is 120 beats per
     * minute.
     */
    private int tempoMpqn = 500000; // 500000 us/qtr note is the default mpqn

    public final MetricsLog build(MidiFile midiFile) {
        this.midiFile = midiFile;
        tracks        = new TrackEventCursor[midiFile.getTrackCount()];
        for (int i=0; i<midiFile.getTrackCount(); i++) {
            tracks[i] = new TrackEventCursor(midiFile.getTracks().get(i));
        }


        MetricsLog metricsLog = new MetricsLog();



        // Collect the instrument of each track
        ArrayList<Integer> instruments = new ArrayList<>();
        for(MidiTrack track : this.midiFile.getTracks()) {

            InstrumentName name = null;
            // Only the last marker of a track is kept, so SAMPLED_INSTRUMENT counts only when it
            // is that track's final marker.
            Marker marker = null;
            int program = -1;

            for (MidiEvent ev : track.getEvents()) {
                if (ev instanceof Marker) { // Sampling marker chunk
                    marker = (Marker) ev;
                } else if (ev instanceof InstrumentName) {
                    name = (InstrumentName) ev;
                } else if(ev instanceof ProgramChange) {
                    program = ((ProgramChange) ev).getProgramNumber();
                }
            }

            if(marker != null && name != null && marker.getMarkerName().equals("SAMPLED_INSTRUMENT")) {
                // The instrument name text is read as a decimal number; any other text makes
                // parseInt throw out of build.
                program = Integer.parseInt(name.getName());
            }

            if(program != -1) instruments.add(program);
        }

        // When no instruments are found, setSize is not called and the log keeps its own default.
        if(instruments.size() == 1) {
            metricsLog.setSize(instruments.get(0), instruments.get(0));
        } else if(instruments.size() > 1) {
            metricsLog.setSize(instruments.get(0), instruments.get(1));
        }

        // The resolution is ticks per quarter note from the file header, and every conversion
        // below uses it.
        resolution = midiFile.getResolution();

        // Find the first tempo event
        for(MidiEvent event : allEvents()) {
            // allEvents lists tracks in order, so this is the first Tempo in track order; later
            // tempo changes do not affect any timestamp.
            if(event.getClass().equals(Tempo.class)) {
                tempoMpqn = ((Tempo) event).getMpqn();
                break;
            }
        }

        // Add note, end-of-track and sustain pedal events
        for(MidiEvent ev : allEvents()) {
            if (ev.getClass() == NoteOn.class) {
                NoteOn ev2 = (NoteOn) ev;

                int note = ev2.getNoteValue();
                // Type 1 marks a note on. For example, tick 960 at resolution 480 and 500000
                // microseconds per quarter is 2 quarter notes, giving 1000 ms.
                metricsLog.addEntry(new SamplerEvent(MidiUtil.ticksToMs(ev2.getTick(), tempoMpqn, resolution), ev2.getChannel(), 1L, note, ev2.getVelocity()));
            } else if (ev.getClass() == NoteOff.class) {
                NoteOff ev2 = (NoteOff) ev;

                int note = ev2.getNoteValue();
                metricsLog.addEntry(new SamplerEvent(MidiUtil.ticksToMs(ev2.getTick(), tempoMpqn, resolution), ev2.getChannel(), 2L, note, ev2.getVelocity()));

            } else if (ev.getClass() == EndOfTrack.class) {
                // Type 9 marks an end of track, with zero for channel, note and velocity.
                metricsLog.addEntry(new SamplerEvent(MidiUtil.ticksToMs(ev.getTick(), tempoMpqn, resolution), 0L, 9L, 0L, 0L));

            } else if(ev.getClass() == Controller.class) {
                Controller ctrl = (Controller) ev;
                if (ctrl.getControllerType() == 64) { // sustain pedal
                    // Type 3 carries the raw pedal value, 0 to 127, in the note slot.
                    metricsLog.addEntry(new SamplerEvent(MidiUtil.ticksToMs(ev.getTick(), tempoMpqn, resolution), 0L, 3L, ctrl.getValue(), 0L));
                }
            }
        }

        // Sorting is needed because entries were added track by track, not in time order.
        metricsLog.sortEntries();

        // Inspect automatic sustain
        boolean automaticSustain = true;
        // Reads track 0 for a single-track file and track 1 otherwise; a file with no tracks makes
        // get(1) throw.
        MidiTrack track = this.midiFile.getTrackCount() == 1 ? this.midiFile.getTracks().get(0) : this.midiFile.getTracks().get(1);
        for (MidiEvent ev : track.getEvents()) {
            if (ev instanceof Marker && ((Marker) ev).getMarkerName().equals("NO_AUTO_SUSTAIN")) {
                automaticSustain = false;
                break;
            }
        }
        // setComplete gets true unless that track holds a NO_AUTO_SUSTAIN marker.
        metricsLog.setComplete(automaticSustain);

        return metricsLog;
    }

    /**
     * Builds a new list on each call, with each track's events in track order.
     */
    private ArrayList<MidiEvent> allEvents() {
        ArrayList<MidiEvent> events = new ArrayList<>();
        for(MidiTrack track : midiFile.getTracks()) {
            events.addAll(track.getEvents());
        }

        return events;
    }

    public SamplerBuilder() {

    }
}
