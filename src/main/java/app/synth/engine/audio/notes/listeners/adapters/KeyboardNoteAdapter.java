package app.synth.engine.audio.notes.listeners.adapters;

import app.midi.synth.SynthBase;
import app.synth.NoteListener;

import java.util.ArrayList;

import obnotix.android.shared.visualpiano.abstracts.KeyboardListener;

/**
 * Plays incoming notes on a keyboard view: a note on presses the key, a note off releases it, the
 * sustain pedal goes to onEnabledChanged and stop releases every key. Two adapters of the same
 * keyboard listener are equal, so one can be removed with a new adapter.
 */
public final class KeyboardNoteAdapter implements NoteListener {
    private final KeyboardListener listener;

    public KeyboardNoteAdapter(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void noteOn(int trackId, int midiNote, float key, boolean isWhite) {
        listener.onNoteMoved(midiNote, key, isWhite);
    }

    @Override
    public void noteOnChord(int trackId, ArrayList<Integer> notes, float volume, boolean isWhite) {
        for (int note : notes) {
            listener.onNoteMoved(note, volume, isWhite);
        }
    }

    @Override
    public void noteOff(int trackId, int midiNote) {
        listener.onNoteChanged(midiNote);
    }

    @Override
    public void setSustain(boolean on) {
        listener.onEnabledChanged(on);
    }

    @Override
    public void finish() {
        listener.onReset();
    }

    @Override
    public void stop() {
        listener.onReset();
    }

    @Override
    public void setDelegate(SynthBase delegate) {
    }

    @Override
    public void close() {
    }

    @Override
    public void setSilent(boolean silent) {
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof KeyboardNoteAdapter && listener.equals(((KeyboardNoteAdapter) o).listener);
    }

    @Override
    public int hashCode() {
        return listener.hashCode();
    }
}
