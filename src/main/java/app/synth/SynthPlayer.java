/*
 * Plays notes through a NativeSynth built from the sample addon whose id equals preset, on top of
 * the shared sampler from SynthManager. The first player created while the sampler is unflagged
 * flags it and starts a background thread that preloads one sample file per note in preloadNotes
 * and then plays the first note once. Note, chord and sustain calls are also forwarded to an
 * optional SynthBase delegate, and close releases the synth, after which synth-only calls do
 * nothing.
 */
package app.synth;

import android.content.Context;

import app.midi.synth.SynthBase;
import app.midi.synth.addon.AddonManager;
import app.midi.synth.addon.SampleAddon;

import java.util.ArrayList;
import java.util.List;

import pelrofen.PelroFen;
import pelrofen.NativeSynth;
import pelrofen.SynthManager;

import obnotix.android.shared.region.ErrorLogger;
import obnotix.apollo.base.Note;

public final class SynthPlayer implements NoteListener {
    private boolean silent = false;

    private SampleAddon selectedSample;
    private NativeSynth synth;
    private SynthBase delegate;

    public SynthPlayer(Context context, AddonManager addonManager, int preset, ArrayList preloadNotes) {
        this(
            SynthManager.getOrCreate(context),
            addonManager,
            preset,
            preloadNotes
        );
    }

    /**
     * Takes the first addon whose id matches preset.
     */
    private SynthPlayer(PelroFen sampler, AddonManager addonManager, int preset, ArrayList preloadNotes) {
        SampleAddon m = null;
        for (SampleAddon addon : addonManager.getAddons()) {
            if (addon.getId() == preset) {
                m = addon;
                break;
            }
        }
        selectedSample = m;
        synth = new NativeSynth(sampler, selectedSample.getSampleData());
        // The flag lives on the shared sampler, so players created later skip the preload.
        if (!sampler.isFlagged()) {
            sampler.setFlagged();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Preloading stops at the first failing note, which is printed and reported,
                    // and the warm-up play is then skipped.
                    List<Note> notes = preloadNotes;
                    for (Note note : notes) {
                        try {
                            sampler.preloadFile(
                                note.getMidi(),
                                selectedSample.getAssetFileDescriptor(note.getMidi())
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                            ErrorLogger.report(e);
                            return;
                        }
                    }
                    // The loop body runs once; it locks this player, as its synchronized methods
                    // do, so it cannot play on a synth that close has released and set to null.
                    for (int i = 0; i <= 0; i++) {
                        synchronized (SynthPlayer.this) {
                            if (synth != null) {
                                synth.playKey(notes.get(0).getMidi());
                            }
                        }
                    }
                }
            }, "MinimalJavaSynth Preload").start();
        }
    }

    @Override
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * setSilent mutes only the synth; the delegate gets the note either way, even after close.
     */
    @Override
    public synchronized void noteOn(int trackId, int midiNote, float volume, boolean isWhite) {
        String s = String.format("keyDown(midiNote %d, volume %f)", midiNote, volume);
        if (!silent) {
            if (synth != null) {
                // noinspection Range
                synth.playNote(trackId, midiNote, volume, isWhite);
            }
        }
        if (delegate != null) {
            delegate.playSample(trackId, midiNote, volume, isWhite);
        }
    }

    @Override
    public synchronized void noteOnChord(int trackId, ArrayList<Integer> notes, float volume, boolean isWhite) {
        // Copies the boxed notes into an int array for playChord.
        int[] midiNotes = new int[notes.size()];
        for (int i = 0; i < notes.size(); i++) {
            midiNotes[i] = notes.get(i);
        }
        if (!silent) {
            if (synth != null) {
                // noinspection Range
                synth.playChord(trackId, midiNotes, volume, isWhite);
            }
        }
        // The delegate receives a chord as one playSample per note.
        if (delegate != null) {
            for (Integer i : notes) {
                delegate.playSample(
                        trackId,
                        i,
                        volume,
                        isWhite
                );
            }
        }
    }

    /**
     * After close, synth is null and the delegate is not told about the release either.
     */
    @Override
    public synchronized void noteOff(int trackId, int midiNote) {
        String s = String.format("KeyUp(midiNote %d)", midiNote);
        if (synth != null) {
            synth.stopNote(trackId, midiNote);
            if (delegate != null) {
                delegate.noteOn(trackId, midiNote);
            }
        }
    }

    /**
     * Sustain reaches the delegate only while the synth exists; silence affects only the synth.
     */
    @Override
    public synchronized void setSustain(boolean on) {
        if (synth != null) {
            if (!silent) {
                synth.setSustain(on);
            }
            if (delegate != null) {
                delegate.setSustain(on);
            }
        }
    }

    /**
     * Finishing only silences the synth, same as stop; the delegate is not released here.
     */
    @Override
    public synchronized void finish() {
        stop();
    }

    @Override
    public synchronized void stop() {
        if (synth != null) {
            synth.silence();
        }
    }

    @Override
    public void setDelegate(SynthBase delegate) {
        this.delegate = delegate;
    }

    /**
     * Releasing the synth and nulling it turns later synth calls into no-ops; repeated close calls
     * do nothing.
     */
    @Override
    public synchronized void close() {
        if (synth != null) {
            synth.release();
            synth = null;
        }
    }

    /**
     * Identity equality, matching how CompositeListener finds duplicates.
     */
    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }
}
