/*
 * Callbacks a note source sends to players and recorders: note starts, chords, releases and
 * sustain, plus finishing, stopping, closing, muting and delegate setup.
 */
package app.synth;

import app.midi.synth.SynthBase;

import java.util.ArrayList;

public interface NoteListener {
    void noteOn(int trackId, int midiNote, float key, boolean isWhite);
    void noteOnChord(int trackId, ArrayList<Integer> notes, float volume, boolean isWhite);
    void noteOff(int trackId, int midiNote);
    void setSustain(boolean on);
    void finish();
    void stop();
    void setDelegate(SynthBase delegate);
    void close();
    void setSilent(boolean silent);
}
