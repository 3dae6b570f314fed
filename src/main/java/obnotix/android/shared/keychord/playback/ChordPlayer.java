/*
 * Plays a list of notes through a synth built once per instance, either all at once for 900 ms or
 * one after another for 225 ms each, each run on its own thread as a CancelableRunnable. Starting
 * playback or calling stop cancels the previous task, which only notices at its next check, so two
 * tasks can overlap briefly. currentChord and the pendingNotes counter are shared between those
 * threads, and when the last running task ends the latest SynthBase delegate gets releaseAll.
 */
package obnotix.android.shared.keychord.playback;

import app.midi.synth.SynthFactory;
import app.midi.synth.SynthBase;
import app.midi.synth.addon.AddonManager;
import app.synth.NoteListener;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.koin.java.KoinJavaComponent;

import obnotix.android.shared.keychord.KeyChordApp;
import obnotix.android.shared.keychord.normal_dictionary.visualisation.NoteKeyRenderer;
import obnotix.android.shared.minipiano.PianoDefaults;
import obnotix.android.shared.region.ErrorLogger;
import obnotix.android.shared.visualpiano.abstracts.Piano;
import obnotix.android.shared.visualpiano.abstracts.PianoKey;
import obnotix.apollo.base.Note;
import obnotix.apollo.voicing.NoteInterpolator;

/**
 * Plays notes as a chord or a melody on a new background thread and reports each key on/off
 * through a SynthBase.
 */
public final class ChordPlayer {
    /**
     * Null when SynthFactory fails; playChords then returns without playing.
     */
    private NoteListener synth;
    /**
     * Used only as a counter of running tasks: each run adds one entry on start and polls one in
     * its finally block, so the count stays balanced even when playback throws.
     */
    private ConcurrentLinkedQueue<Integer> pendingNotes = new ConcurrentLinkedQueue<Integer>();
    
    private CancelableRunnable currentTask;
    
    // MIDI numbers of the chord most recently started.
    private volatile ArrayList<Integer> currentChord;
    
    /**
     * Delegate from the latest playChords call; removePendingNote notifies this one even when an
     * older task is the last to end.
     */
    private SynthBase callback;
    
    public ChordPlayer() {
        AddonManager manager = KoinJavaComponent.get(AddonManager.class);
        
        this.synth = SynthFactory.createSynth(
                KeyChordApp.appContext, 
                NoteInterpolator.interpolate(PianoDefaults.pianoMinNote, PianoDefaults.pianoMaxNote),
                new int[] { 1001 }, manager);
        
        if (this.synth == null)
            ErrorLogger.logMessage("CurrentSynth == null!");
    }

    /**
     * Only flags the task; a chord still releases its notes after its delay, and a melody releases
     * its sounding note at its next step.
     */
    public final void stop() {
        // Stop the playback logic.
        if (currentTask != null)
            currentTask.cancel(); // Stop Notes!.
    }
    
    final void addPendingNote() {
        try {
            pendingNotes.add(1);
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorLogger.logException(ex);
        }
    }
    
    // Notifies the listener once no playback is pending anymore.
    final void removePendingNote() {
        try {
            pendingNotes.poll();
            // Example: a chord task starts (count 1) and a melody starts before it ends (count 2);
            // the chord ending leaves 1, and only the melody ending reaches 0 and calls
            // releaseAll.
            if (pendingNotes.size() == 0) {
                if (callback!=null)
                    callback.releaseAll();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorLogger.logException(ex);
        }
    }

    public final void playChords(final ArrayList<Note> notes, final boolean simultaneous, 
            SynthBase synthDelegate) {
        // Stored even when synth is null and nothing plays.
        callback = synthDelegate;

        if (synth == null)
            return;
    
        if (simultaneous) { // Will trigger the "chord" (notes all at the same time).
            if (currentTask != null)
                currentTask.cancel();
            
            if (synth != null) {
                final ArrayList<Integer> list = new ArrayList<Integer>();
                for (Note n : notes) 
                    list.add(n.getMidi());
                
                synth.setDelegate(callback);
                // Set before the thread starts, so an older, cancelled chord task reads this list
                // when it releases its notes.
                currentChord = list;
                currentTask = new CancelableRunnable() {
                    private long delay = 900; // How long to wait before releasing the chord...
                    
                    @Override public void run() {
                        try {
                            addPendingNote();
                            
                            synth.noteOnChord(0, list , 1, true);
                            
                            try {
                                // Cancelling does not interrupt this sleep, so a cancelled chord
                                // still holds for the full delay before releasing.
                                Thread.sleep(delay);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            // A cancelled chord keeps the notes that a newer chord sounds again.
                            final ArrayList<Integer> latest = currentChord;
                            // Releases every note unless a newer chord that sounds it again caused
                            // the cancel. Example: chord 60,64,67 is replaced by 60,65,69 during
                            // the delay; this task turns off 64 and 67 but leaves 60. When stop or
                            // a melody caused the cancel, latest is still this list, so all notes
                            // go off.
                            for (int midi: list) 
                                if (!isCancelled() || latest == list || !latest.contains(midi))
                                    synth.noteOff(0, midi);
                            
                        } catch (Exception ex) {
                            // Any failure stops the whole synth; finally still balances the
                            // pending count.
                            synth.stop();
                        } finally {
                            removePendingNote();
                        }
                    }
                };
                new Thread(currentTask).start();
            }
        } else { // Will trigger the "melody" (notes are played one at a time).
            if (currentTask != null)
                currentTask.cancel();

            // Setup for the Asynchronous task currently in progress.
            synth.setDelegate(callback);
            currentTask = new CancelableRunnable() {
                private long delay = 225; // How long to play a note...
                
                @Override public void run() {
                    try {
                        addPendingNote();

                        Note old = null;
                        // Runs one pass past the end with n null so that the last note is
                        // released. Example: notes 60,62 give on 60; then off 60, on 62; then off
                        // 62.
                        for (int xx=0; xx<=notes.size(); ++xx) {
                            Note n = null;
                            if (xx < notes.size())
                                n = notes.get(xx);
                            
                            // The cancel check comes after the previous note is released, so a
                            // stopped melody leaves no note sounding.
                            if (old != null) {
                                synth.noteOff(0, old.getMidi());
                            }

                            // Cancel Task here...
                            if (isCancelled())
                                return;
                            
                            if (n != null) {
                                synth.noteOn(0, n.getMidi(), 1, true);
                            }                                    
                            
                            try {
                                Thread.sleep(delay);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            
                            old = n;
                        }
                    } catch (Exception ex) {
                        synth.stop();
                    } finally {
                        removePendingNote();
                    }
                }
            };
            new Thread(currentTask).start();
        }
    }
    
    public final void play(ArrayList<Note> chord, boolean playChordSimultaneously, 
            Piano piano) {
        // Highlight changes are redrawn with postInvalidate, which can be called off the UI
        // thread.
        this.playChords(chord, playChordSimultaneously, new SynthBase() {
            @Override public void playSample(int channel, int midiKey, float velocity, boolean onOff) {
                // Keys are looked up by MIDI number; an id that is missing or is not a
                // NoteKeyRenderer is ignored.
                PianoKey k = piano.getKeyboard().getRegionList().getRegionById(midiKey);
                if (k!=null && k instanceof NoteKeyRenderer) {
                    NoteKeyRenderer key = (NoteKeyRenderer) k;
                    key.setHighlighted(true);
                    piano.postInvalidate();
                }
            }
            @Override public void noteOn(int channel, int midiKey) {
                PianoKey k = piano.getKeyboard().getRegionList().getRegionById(midiKey);
                if (k!=null && k instanceof NoteKeyRenderer) {
                    NoteKeyRenderer key = (NoteKeyRenderer) k;
                    key.setHighlighted(false);
                    piano.postInvalidate();
                }                
            }
            @Override public void setSustain(boolean onOff) {
                
            }
            // Left empty, so the end of all playback changes no highlight here.
            @Override public void releaseAll() {
                
            }
        });
    }
}
