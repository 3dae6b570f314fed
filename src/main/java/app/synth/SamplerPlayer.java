/*
 * Plays notes through the shared sampler from SynthManager.getOrCreate, using the track id as the
 * channel, with program1 and program2 assigned to channels 0 and 1 at construction. Each note call
 * also goes to an optional SynthBase delegate; setSilent mutes only the sampler, so the delegate
 * keeps receiving notes.
 */
package app.synth;

import android.content.Context;

import app.midi.synth.SynthBase;

import java.util.ArrayList;

import pelrofen.PelroFen;
import pelrofen.SynthManager;

public final class SamplerPlayer implements NoteListener {
    private boolean silent = false;

    private PelroFen sampler;
    private SynthBase delegate;

    private int program1, program2;
    private Context context;

    public SamplerPlayer(Context context, int program1, int program2) {
        this(
            context,
            program1,
            program2,
            SynthManager.getOrCreate(context)
        );
    }

    private SamplerPlayer(Context context, int program1, int program2, PelroFen sampler) {
        super();
        this.context = context;
        this.program1 = program1;
        this.program2 = program2;
        this.sampler = sampler;
        // Construction fails with a RuntimeException when the sampler reports no MIDI support,
        // before any instrument is changed.
        if (!sampler.isMidiReady()) {
            throw new RuntimeException("PelroFen has no native midi support somehow");
        }
        sampler.changeInstrument(0, this.program1);
        sampler.changeInstrument(1, this.program2);
    }

    /**
     * Velocity is 100 times volume truncated, so volume 1.0 gives 100. Any Throwable from the
     * sampler or delegate is printed and swallowed, so a failing note does not reach the caller.
     */
    @Override
    public void noteOn(int trackId, int midiNote, float volume, boolean isWhite) {
        try {
            if (!silent) {
                sampler.playNote(trackId, midiNote, (int) (100 * volume));
            }
            if (delegate != null) {
                delegate.playSample(trackId, midiNote, volume, isWhite);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void noteOnChord(int trackId, ArrayList<Integer> notes, float volume, boolean isWhite) {
        try {
            if (!silent) {
                for (int note : notes) {
                    sampler.playNote(trackId, note, (int) (100 * volume));
                }
            }
            if (delegate != null) {
                for (int note : notes) {
                    delegate.playSample(trackId, note, volume, isWhite);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void noteOff(int trackId, int midiNote) {
        try {
            if (!silent) {
                sampler.stopNote(trackId, midiNote);
            }
            if (delegate != null) {
                delegate.noteOn(trackId, midiNote);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike stop, finish also releases all delegate notes; setSilent affects neither.
     */
    @Override
    public void finish() {
        sampler.silenceAllMidi();
        if (delegate != null) {
            delegate.releaseAll();
        }
    }

    /**
     * Sustain reaches the sampler even when silent and is not forwarded to the delegate.
     */
    @Override
    public void setSustain(boolean on) {
        try {
            sampler.setSustain(on);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {

    }

    @Override
    public void stop() {
        sampler.silenceAllMidi();
    }

    @Override
    public void setDelegate(SynthBase delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * Identity equality, which CompositeListener relies on for its duplicate check and removal.
     */
    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }
}
