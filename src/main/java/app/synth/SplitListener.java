/*
 * Splits one note stream between two listeners by track id: track 0 goes to the low listener and
 * every other id, including negative ones, to the high listener. Calls that carry no track, such
 * as sustain, finish, stop, delegate, close and silence, go to both, low first.
 */
package app.synth;

import app.midi.synth.SynthBase;

import java.util.ArrayList;

public final class SplitListener implements NoteListener {
    private final NoteListener highListener, lowListener;

    public SplitListener(NoteListener low, NoteListener high) {
        this.lowListener = low;
        this.highListener = high;
    }

    /**
     * All per-note calls share this routing rule, so noteOn and noteOff for a note reach the same
     * listener.
     */
    @Override
    public final void noteOn(int trackId, int midiNote, float key, boolean isWhite) {
        NoteListener listener = trackId != 0 ? highListener : lowListener;
        listener.noteOn(trackId, midiNote, key, isWhite);
    }

    @Override
    public final void noteOnChord(int trackId, ArrayList<Integer> notes, float volume, boolean isWhite) {
        NoteListener listener = trackId != 0 ? highListener : lowListener;
        listener.noteOnChord(trackId, notes, volume, isWhite);
    }

    @Override
    public final void noteOff(int trackId, int midiNote) {
        NoteListener listener = trackId != 0 ? highListener : lowListener;
        listener.noteOff(trackId, midiNote);
    }

    @Override
    public final void setSustain(boolean on) {
        // If the low listener throws, the high one is not called.
        lowListener.setSustain(on);
        highListener.setSustain(on);
    }

    @Override
    public final void finish() {
        lowListener.finish();
        highListener.finish();
    }

    @Override
    public final void stop() {
        lowListener.stop();
        highListener.stop();
    }

    @Override
    public final void setDelegate(SynthBase delegate) {
        lowListener.setDelegate(delegate);
        highListener.setDelegate(delegate);
    }

    @Override
    public final void close() {
        lowListener.close();
        highListener.close();
    }

    @Override
    public final void setSilent(boolean silent) {
        lowListener.setSilent(silent);
        highListener.setSilent(silent);
    }
}
