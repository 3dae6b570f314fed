/*
 * Records note, sustain and program events from tracks 0 and 1 into two MIDI tracks and writes
 * them, with a tempo track, as a MIDI file. Each event is stamped with the milliseconds elapsed
 * since the first recorded event, and the file uses 60 bpm at 1000 ticks per beat so these values
 * play back in real time. finish adds closing markers and EndOfTrack events to both tracks, which
 * writeTo then emits.
 */
package app.midi.recorder;

import android.app.Activity;
import android.content.Context;

import app.midi.synth.SynthBase;
import app.synth.NoteListener;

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
import com.leff_shadowed.midi.event.meta.TimeSignature;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

public final class MidiRecorder implements NoteListener {
    private boolean started = false;
    private long startTime = 0;
    /**
     * -1 means read the wall clock; any other value replaces the current time in currentTick.
     */
    private long fixedTime = -1;

    private MidiTrack firstTrack;
    private MidiTrack secondTrack;
    /**
     * Set by a noteOn with isWhite true on track 0 or 1, not by setSustain.
     */
    private boolean sustainPressed = false;
    private Context context;

    private int program1;
    private int program2;

    /**
     * Only programs strictly above 1000 are tagged, with a marker and an instrument name holding
     * the number as text: 1005 yields "1005", while 1000 adds nothing.
     */
    private static void markSampledInstrument(int program, MidiTrack firstTrack) {
        if (program > 1000) {
            Marker marker = new Marker(
                "SAMPLED_INSTRUMENT"
            );
            InstrumentName name = new InstrumentName(
                0,
                0,
                String.valueOf(program)
            );
            firstTrack.insertEvent(marker);
            firstTrack.insertEvent(name);
        }
    }

    public MidiRecorder(Activity activity, int program1, int program2) {
        this.context = activity;
        this.program1 = program1;
        this.program2 = program2;
        // The tracks must exist before markSampledInstrument inserts into them.
        createTracks();
        markSampledInstrument(this.program1, firstTrack);
        markSampledInstrument(this.program2, secondTrack);
    }

    /**
     * Program changes go at tick 0, program1 on channel 0 of the first track and program2 on
     * channel 1 of the second.
     */
    public synchronized void sendPrograms() {
        ProgramChange change = new ProgramChange(0, 0, program1);
        ProgramChange change2 = new ProgramChange(0, 1, program2);
        firstTrack.insertEvent(change);
        secondTrack.insertEvent(change2);
    }

    @Override
    public synchronized void finish() {

        if (!sustainPressed) {
            Marker marker = new Marker(
                "NO_AUTO_SUSTAIN"
            );
            firstTrack.insertEvent(marker);
            secondTrack.insertEvent(marker);
        }
        // With last events at 4000 and 2000 and currentTick 4200, this gives max(5500, 4200, 3500,
        // 4200) = 5500; an empty track contributes 0.
        long lastTick = Math.max(
            Math.max(
                firstTrack.getEvents().isEmpty() ? 0 : firstTrack.getEvents().last().getTick() + 1500,
                currentTick()
            ),
            Math.max(
                // end 1500 ticks after the last event of either track
                secondTrack.getEvents().isEmpty() ? 0 : secondTrack.getEvents().last().getTick() + 1500,
                currentTick()
            )
        );
        firstTrack.insertEvent(new EndOfTrack(lastTick, 0));
        secondTrack.insertEvent(new EndOfTrack(lastTick, 0));
    }

    private synchronized void createTracks() {
        firstTrack = new MidiTrack();
        secondTrack = new MidiTrack();
    }

    /**
     * Ticks are elapsed milliseconds: startTime 10000 and a clock reading of 12500 give tick 2500.
     */
    private long currentTick() {
        return (fixedTime == -1 ? new Date().getTime() : fixedTime) - startTime;
    }

    /**
     * Sets started without capturing the clock, so startTime stays 0 and currentTick returns the
     * fixed or wall-clock time unchanged.
     */
    public void start() {
        started = true;
        startTime = 0;
    }

    public void setFixedTime(long fixedTime) {
        this.fixedTime = fixedTime;
    }

    public synchronized void writeTo(OutputStream deviceOutputStream) throws IOException {

        MidiTrack tempoTrack = new MidiTrack();

        TimeSignature ts = new TimeSignature();
        float bpm = 60f; // with 1000 ticks per beat, one tick is one millisecond
        ts.setTimeSignature(4, 4, 24, 8);

        Tempo t = new Tempo();
        t.setBpm(bpm);

        tempoTrack.insertEvent(ts);
        tempoTrack.insertEvent(t);

        ArrayList<MidiTrack> tracks = new ArrayList<>();
        tracks.add(tempoTrack);

        // Only add the second track if it holds at least one note event
        boolean zeroNotesDetected = true;
        // Only the exact NoteOn class counts, so a second track holding just program changes,
        // markers, sustain or EndOfTrack events is left out.
        for (MidiEvent e: secondTrack.getEvents()) {
            if (e.getClass() == NoteOn.class) {
                zeroNotesDetected = false;
                break;
            }
        }

        tracks.add(firstTrack);

        if (!zeroNotesDetected) {
            tracks.add(secondTrack);
        }

        // Create a MidiFile with the tracks we created
        MidiFile midi = new MidiFile(1000, tracks);

        // Write the MIDI data to the stream
        midi.writeToOutputStream(deviceOutputStream);
    }

    /**
     * The first event of any kind starts the clock at tick 0 unless a fixed time is set. Ids 0 and
     * 1 select a track and serve as the channel; other ids record nothing. Velocity is 127 times
     * volume truncated: 0.5 gives 63.
     */
    @Override
    public synchronized void noteOn(int trackId, int midiNote, float volume, boolean isWhite) {
        if (!started) {
            startTime = new Date().getTime();
            started = true;
        }

        MidiTrack track = null;
        if (trackId >= 0 && trackId <= 1) {
            if (trackId == 0) {
                track = firstTrack;
            } else {
                track = secondTrack;
            }
        }

        if (track != null) {
            track.insertEvent(new NoteOn(currentTick(), trackId, midiNote, (int) (127 * volume)));
            if (isWhite) {
                sustainPressed = true;
            }
        }
    }

    @Override
    public void noteOnChord(int trackId, ArrayList<Integer> notes, float volume, boolean isWhite) {
        // Ignored
    }

    /**
     * Same clock and track rules as noteOn; releases are recorded with velocity 127.
     */
    @Override
    public synchronized void noteOff(int trackId, int midiNote) {
        if (!started) {
            startTime = new Date().getTime();
            started = true;
        }

        MidiTrack track = null;
        if (trackId >= 0 && trackId <= 1) {
            if (trackId == 0) {
                track = firstTrack;
            } else {
                track = secondTrack;
            }
        }

        if (track != null) {
            track.insertEvent(new NoteOff(currentTick(), trackId, midiNote, 127));
        }
    }

    /**
     * Records controller 64, the sustain pedal, on both tracks at one shared tick, 127 for on and
     * 0 for off, without touching sustainPressed.
     */
    @Override
    public synchronized void setSustain(boolean sustain) {
        if (!started) {
            startTime = new Date().getTime();
            started = true;
        }

        int[] trackIds = new int[] {0,1};
        long tick = currentTick();

        for (int trackId : trackIds) {
            MidiTrack track = null;
            if (trackId >= 0 && trackId <= 1) {
                if (trackId == 0) {
                    track = firstTrack;
                } else {
                    track = secondTrack;
                }
            }
            if (track != null) {
                track.insertEvent(new Controller(tick, trackId, 64, sustain ? 127 : 0));
            }
        }

    }

    /**
     * These playback callbacks have nothing to do in a recorder.
     */
    @Override
    public void close() {

    }

    public boolean isStarted() {
        return started;
    }

    @Override
    public void stop() {

    }

    @Override
    public void setDelegate(SynthBase delegate) {

    }

    @Override
    public void setSilent(boolean silent) {

    }
}
