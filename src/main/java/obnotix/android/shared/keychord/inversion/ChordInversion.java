/*
 * Pairs a chord with a NoteInverter over its voiced notes, so callers can step the voicing through
 * inversions or move it onto a chosen bass note, then read the notes or a label. Each constructor
 * builds the inverter once; invert and invertTo change its state, and getNotes, getInvertedNotes
 * and the describe methods read that current state. Inverter failures are rethrown as
 * RuntimeException messages that include this object's description.
 */
package obnotix.android.shared.keychord.inversion;

import java.util.ArrayList;

import obnotix.apollo.base.Chord;
import obnotix.apollo.base.NoteLetter;
import obnotix.apollo.base.Note;
import obnotix.apollo.voicing.ChordVoicer;

public final class ChordInversion {

    // members
    private Chord chord;
    private Note baseNote;
    private NoteInverter inversion;

    public ChordInversion(Note baseNote, Chord chord) {
        if (!chord.hasChordType()) {
            throw new IllegalArgumentException("Not a valid originalChord supplied");
        }

        this.chord = chord;
        this.baseNote = baseNote;
        // Voices the chord type's pattern above baseNote; the first voiced note becomes the
        // inverter's reference bass, with inversion count 0.
        this.inversion = new NoteInverter(ChordVoicer.voiceChord(baseNote, chord.getChordType().getPattern()));
    }

    public ChordInversion(Chord chord, ArrayList<Note> notes) {
        this.chord = chord;
        this.baseNote = chord.getRoot();
        // The given notes are matched against the chord's own notes to find which inversion they
        // already form.
        this.inversion = new NoteInverter(chord.getNotes(), notes);
    }

    public final void invert(boolean up) {
        try {
            inversion.invertInDirection(up);
        } catch (Exception e) {
            throw new RuntimeException(toString() + " => invert " + (up ? "up" : "down") + " failed");
        }
    }

    public final void invertTo(Note bassNote) {
        try {
            inversion.invertTo(bassNote);
        } catch (Exception e) {
            throw new RuntimeException(toString() + " => invertTo:" + bassNote.toString() + " failed");
        }
    }

    public final Chord getChord() {
        return this.chord;
    }

    public final Note getBaseNote() {
        return this.baseNote;
    }

    public final ArrayList<Note> getInvertedNotes() {
        return this.inversion.getNotes();
    }

    @Override
    public final String toString() {
        return describe(NoteLetter.NotationSystem.NONE);
    }

    public final String describe(NoteLetter.NotationSystem notationSystem) {
        String root = chord.format(notationSystem);
        if (inversion.getInversionCount() != 0)
            root = root + " inversion " + inversion.getInversionCount();
        return root;
    }
    public final String describeWith(NoteLetter.NotationSystem notationSystem, boolean showInversion) {
        if (!showInversion)
            return describe(notationSystem);
        // Rebuilds the chord with the current lowest note as its bass, so the label shows a slash
        // bass instead of an inversion number.
        Chord newChord = new Chord(this.chord.getPitchClass(), this.chord.getChordType(), this.chord.getTypeSymbol(), this.inversion.getNotes().get(0));
        return newChord.format(notationSystem);
    }

    public final ArrayList<Note> getNotes() {
        return inversion.getNotes();
    }
}
