/*
 * Fans each NoteListener call out to a list of listeners in the order they were added, holding
 * this object's lock throughout, so no listener can be added or removed during a broadcast.
 */
package app.synth;

import app.midi.synth.SynthBase;

import java.util.ArrayList;

public final class CompositeListener implements NoteListener {
    private ArrayList<NoteListener> listeners;

    public CompositeListener() {
        listeners = new ArrayList<>();
    }

    /**
     * Skips a listener already present by equals; the player classes compare by identity, so only
     * the same instance is rejected.
     */
    public synchronized void addListener(NoteListener listener) {
        if (listeners.contains(listener)) return;
        listeners.add(listener);
    }

    /**
     * Stops the listener before removing it, even when it was never added.
     */
    public synchronized void removeListener(NoteListener listener) {
        listener.stop();
        listeners.remove(listener);
    }

    /**
     * A listener that throws ends the loop, so listeners after it miss the call.
     */
    @Override
    public synchronized void noteOn(int trackId, int midiNote, float key, boolean isWhite) {
        for (NoteListener listener : listeners) {
            listener.noteOn(trackId, midiNote, key, isWhite);
        }
    }

    @Override
    public synchronized void noteOnChord(int trackId, ArrayList<Integer> notes, float volume, boolean isWhite) {
        for (NoteListener listener : listeners) {
            listener.noteOnChord(trackId, notes, volume, isWhite);
        }
    }

    @Override
    public synchronized void noteOff(int trackId, int midiNote) {
        for (NoteListener listener : listeners) {
            listener.noteOff(trackId, midiNote);
        }
    }

    @Override
    public synchronized void finish() {
        for (NoteListener listener : listeners) {
            listener.finish();
        }
    }

    /**
     * This method is synchronized, like the other forwarding methods.
     */
    @Override
    public synchronized void setSilent(boolean silent) {
        for (NoteListener listener : listeners) {
            listener.setSilent(silent);
        }
    }

    @Override
    public synchronized void stop() {
        for (NoteListener listener : listeners) {
            listener.stop();
        }
    }

    @Override
    public synchronized void setSustain(boolean on) {
        for (NoteListener listener : listeners) {
            listener.setSustain(on);
        }
    }

    /**
     * A delegate cannot be set on the whole group; this always throws NotImplementedException.
     */
    @Override
    public synchronized void setDelegate(SynthBase delegate) {
        throw new org.apache.commons.lang3.NotImplementedException("");
    }

    @Override
    public synchronized void close() {
        for (NoteListener listener : listeners) {
            listener.close();
        }
    }
}
