/*
 * Plays a parsed MIDI file through a synth built for it. MidiProcessor drives the timing and calls
 * onEvent for each event. The constructors parse or take the file, create the processor, build the
 * synth and register this object as the processor's listener. Note-on, note-off and sustain-pedal
 * events go to the synth through an executor that each start creates anew, while an optional
 * NoteListener gets the same calls directly on the processor's thread. onStop waits up to a second
 * for the executor to drain, then finishes the synth, signals completion and finishes the
 * listener.
 */
package app.midi.player;

import android.content.Context;
import android.media.MediaPlayer;

import app.midi.synth.SynthFactory;
import app.midi.synth.addon.AddonManager;
import app.synth.NoteListener;
import app.midi.synth.executor.ExecutorFactory;

import com.leff_shadowed.midi.MidiFile;
import com.leff_shadowed.midi.MidiTrack;
import com.leff_shadowed.midi.event.Controller;
import com.leff_shadowed.midi.event.MidiEvent;
import com.leff_shadowed.midi.event.NoteOff;
import com.leff_shadowed.midi.event.NoteOn;
import com.leff_shadowed.midi.event.ProgramChange;
import com.leff_shadowed.midi.event.meta.InstrumentName;
import com.leff_shadowed.midi.event.meta.Marker;
import com.leff_shadowed.midi.util.MidiEventListener;
import com.leff_shadowed.midi.util.MidiProcessor;

import obnotix.android.shared.ValueRunnable;
import obnotix.android.shared.region.ErrorLogger;
import obnotix.apollo.base.Note;
import obnotix.apollo.voicing.NoteInterpolator;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Plays a MIDI file. Will also apply sustain pedal settings.
 */
public final class LibMidiPlayer implements Player2, MidiEventListener {

    /**
     * Only read in loadSynth, where it decides whether the synth is silent.
     */
    private boolean                       muted;
    /**
     * Passed with every note-on; the value loadSynth leaves after its last track is the one used
     * for the whole file.
     */
    private boolean                       sustainPedal;
    private MidiFile                      midiFile;
    /**
     * Stays null when SynthFactory fails, which is why each use checks for null first.
     */
    private NoteListener                  synth;
    /**
     * Created by start and shut down by start or onStop; onEvent calls execute on it, so events
     * must only arrive after start.
     */
    private ExecutorService               executor;
    private Context                       context;
    private MidiProcessor                 processor;
    private MediaPlayer.OnCompletionListener completionListener;
    /**
     * Called synchronously on the processor's thread rather than through the executor.
     */
    private NoteListener noteListener;

    @Override public void setListener(NoteListener noteListener) {
        this.noteListener = noteListener;
    }

    /**
     * Delegates to the private constructor and its audible, fixed-instrument synth.
     */
    public LibMidiPlayer (Context context, MidiFile midiFile, boolean muted) {
        this(context, midiFile, (byte) 0);
    }

    /**
     * The stream is fully parsed here; MidiPlayer closes it as soon as this constructor returns.
     */
    public LibMidiPlayer (Context context, InputStream file, boolean muted) {
        this.muted     = muted;
        this.midiFile  = new MidiFile(file);
        this.processor = new MidiProcessor(this.midiFile);
        this.context   = context;
        // Must run after midiFile, context and muted are set, since loadSynth reads all three.
        loadSynth();
        processor.registerEventListener(this, MidiEvent.class);
    }

    /**
     * Leaves muted false, so loadSynth makes the synth audible.
     */
    public LibMidiPlayer (Context context, MidiFile midiFile) {
        this.midiFile  = midiFile;
        this.processor = new MidiProcessor(this.midiFile);
        this.context   = context;
        loadSynth();
        processor.registerEventListener(this, MidiEvent.class);
    }

    // Loads an audible synth with fixed instruments instead of the file's own
    private LibMidiPlayer (Context context, MidiFile midiFile, byte overloadTag) {
        this.midiFile  = midiFile;
        this.processor = new MidiProcessor(this.midiFile);
        this.context   = context;
        ArrayList<Note> keySet = NoteInterpolator.interpolate(Note.parse("A0"), Note.parse("C8"));
        AddonManager addonManager = new AddonManager(context);
        try {
            // On failure the method returns before registering the listener, so the processor will
            // deliver no events to this player.
            synth = SynthFactory.createSynth(context, keySet, new int[]{1001, 1001}, addonManager);
        } catch (Throwable e) {
            ErrorLogger.log("LibMidiPlayer synth failed to load", e);
            return;
        }
        // Always audible, whatever muted flag a caller had.
        synth.setSilent(false);
        processor.registerEventListener(this, MidiEvent.class);
    }

    @Override public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    /**
     * Scans every track for markers, an instrument name and the last program change, reduces them
     * to at most two instrument numbers, then builds the synth over the A0 to C8 key set.
     */
    private void loadSynth() {
        int trackCount = midiFile.getTrackCount();
        List<MidiTrack> tracks = midiFile.getTracks();

        ArrayList<Marker> markers = new ArrayList<Marker>();

        ArrayList<Note> keySet = NoteInterpolator.interpolate(Note.parse("A0"), Note.parse("C8"));
        // Collect the instrument of each track
        ArrayList<Integer> instruments = new ArrayList<>();

        for(int i=0; i<tracks.size(); i++) {
            MidiTrack track = tracks.get(i);
            sustainPedal = true;
            InstrumentName name = null;
            // -1 means no program was found; a later ProgramChange in the same track overwrites an
            // earlier one.
            int program = -1;
            for (MidiEvent ev : track.getEvents()) {
                if (ev instanceof Marker) { // Sampling marker chunk
                    Marker marker = (Marker) ev;
                    markers.add(marker);
                } else if (ev instanceof InstrumentName) {
                    name = (InstrumentName) ev;
                } else if(ev instanceof ProgramChange) {
                    program = ((ProgramChange) ev).getProgramNumber();
                }
            }

            for(Marker marker : markers) {
                // With a SAMPLED_INSTRUMENT marker, the InstrumentName text is read as the
                // instrument number. Text that is not a decimal integer makes parseInt throw out
                // of the constructor.
                if(marker.getMarkerName().equals("SAMPLED_INSTRUMENT") && name != null) {
                    program = Integer.parseInt(name.getName());
                }

                if(marker.getMarkerName().equals("NO_AUTO_SUSTAIN")) {
                    sustainPedal = false;
                }
            }

            // A track with neither a program change nor a sampled-instrument name contributes
            // nothing.
            if(program != -1) instruments.add(program);
        }

        // There are always two slots. No instruments gives {0, 0}, one instrument fills both
        // slots, and more keep only the first two; for example, programs 5, 40 and 73 give {5,
        // 40}.
        int[] instr = new int[2];
        if(instruments.size() == 0) {
            instr[0] = 0;
            instr[1] = 0;
        } else if(instruments.size() == 1) {
            instr[0] = instruments.get(0);
            instr[1] = instruments.get(0);
        } else {
            instr[0] = instruments.get(0);
            instr[1] = instruments.get(1);
        }

        AddonManager addonManager = new AddonManager(context);
        try {
            synth = SynthFactory.createSynth(context, keySet, instr, addonManager);
        } catch (Throwable e) {
            ErrorLogger.log("LibMidiPlayer synth failed to load", e);
            // The synth stays null, but the calling constructor still registers the listener, so
            // events still arrive and are dropped by the null checks.
            return;
        }
        synth.setSilent(muted);
    }

    @Override public void start() {
        // Shuts down any executor left by an earlier start before replacing it.
        if (executor != null) executor.shutdown();
        executor = ExecutorFactory.createExecutor("LibMidiPlayer");
        // Rewinds the processor so that each start plays from the beginning of the file.
        processor.reset();
        processor.start();
    }

    @Override public void stop() {
        processor.stop();
        // Calls onStop directly, so the executor is drained and the synth and listeners are
        // finished right away.
        onStop(false);
    }

    @Override public void onEvent (MidiEvent   event, long ms) {
        String name = event.getClass().getName();

        if (event instanceof NoteOn) {
            final NoteOn noteOn = (NoteOn) event;

            // The ValueRunnable carries the event into the task, which reads it back as value.
            executor.execute(new ValueRunnable<NoteOn>(noteOn) {
                @Override public void run() {
                    try {
                        if (synth != null) {
                            // By MIDI convention a note-on with velocity 0 is a note-off. Other
                            // velocities are scaled from 0 to 127 onto 0 to 1; for example, 64
                            // gives about 0.504.
                            if (value.getVelocity() == 0) synth.noteOff(value.getChannel(), value.getNoteValue());
                            else synth.noteOn(value.getChannel(), value.getNoteValue(), value.getVelocity() / 127f, sustainPedal);
                        }
                    } catch (Exception e) {
                        // Errors are logged for each event, so one failed note does not stop the
                        // ones after it.
                        ErrorLogger.log(e);
                    }
                }
            });


            if (noteListener != null) {
                try {
                    // Mirrors the synth's handling so the listener sees the same note-off and
                    // scaled velocity.
                    if (noteOn.getVelocity() == 0) noteListener.noteOff(noteOn.getChannel(), noteOn.getNoteValue());
                    else noteListener.noteOn(noteOn.getChannel(), noteOn.getNoteValue(), noteOn.getVelocity() / 127f, sustainPedal);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        } else if (event instanceof NoteOff) {
            final NoteOff noteOff = (NoteOff) event;
            executor.execute(new ValueRunnable<NoteOff>(noteOff) {
                @Override public void run() {
                    if (synth != null) {
                        try {
                            synth.noteOff(value.getChannel(), value.getNoteValue());
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }
                }
            });

            if (noteListener != null) {
                try {
                    noteListener.noteOff(noteOff.getChannel(), noteOff.getNoteValue());
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        } else if (event instanceof Controller) {
            final Controller controller = (Controller) event;

            // Controller 64 is the sustain pedal: values 64 to 127 count as pressed and 0 to 63 as
            // released, so a value of 100 presses it.
            if (controller.getControllerType() == 64) { // sustain pedal
                executor.execute(new Runnable() {
                    @Override public void run() {
                        if (synth == null) return;
                        try {
                            synth.setSustain(controller.getValue() >= 64);
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }
                });

                if (noteListener != null) {
                    try {
                        noteListener.setSustain(controller.getValue() >= 64);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            }
        }
    }

    @Override public void onStart (boolean fromBeginning) {

    }

    @Override public void onStop (boolean finished) {
        if (executor != null) {
            executor.shutdown();
            try {
                // Waits at most one second for queued synth calls; tasks still running after that
                // are not waited for.
                executor.awaitTermination(1, TimeUnit.SECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (synth != null) synth.finish();
        // The completion listener gets null because no MediaPlayer is involved here.
        if (completionListener != null) completionListener.onCompletion(null);
        if (noteListener != null) noteListener.finish();
    }

}
