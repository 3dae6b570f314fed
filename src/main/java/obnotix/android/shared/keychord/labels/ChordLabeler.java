/*
 * Produces a text label for a note: either its pitch-class name as spelled in a chord or scale, or
 * the pattern interval at the matching position. forChord and the scale constructor pair a
 * pattern's interval list with its notes position by position, and getLabel finds the given note's
 * pitch class among those notes.
 */
package obnotix.android.shared.keychord.labels;

import java.util.ArrayList;

import obnotix.android.shared.keychord.KeyChordPrefs;
import obnotix.apollo.base.Chord;
import obnotix.apollo.base.Note;
import obnotix.apollo.base.pattern.SpellingElement;
import obnotix.libraries.libscalar.model.KeyedScale;

public final class ChordLabeler {

    private ArrayList<Note> notes;
    private ArrayList<Integer> pitchClasses;
    private ArrayList<SpellingElement> intervals;

    public static ChordLabeler forChord(Chord chord) {
        // For a slash chord whose notes start with the bass, that bass is dropped, so the
        // remaining notes line up index by index with the pattern intervals.
        if (chord.getBass().getPitchClass() != chord.getRoot().getPitchClass()) { // has slash bass note
            ArrayList<Note> readjusted = new ArrayList<>(chord.getNotes());
            if (readjusted.get(0).getPitchClass().equals(chord.getBass().getPitchClass())) {
                readjusted.remove(0);
            }
            return new ChordLabeler(chord.getChordType().getPattern().getIntervals(), readjusted);
        } else {
            return new ChordLabeler(chord.getChordType().getPattern().getIntervals(), chord.getNotes());
        }
    }

    public ChordLabeler(KeyedScale scale) {
        this(scale.getScaleType().getIntervals(), scale.getNotes());
    }

    private ChordLabeler(ArrayList<SpellingElement> intervals, ArrayList<Note> notes) {
        this.intervals = intervals;
        this.notes = notes;
        this.pitchClasses = new ArrayList<>();
        for (Note note : notes) {
            pitchClasses.add(note.getPitchClass().getValue());
        }
    }

    public ChordLabeler() {
    }

    public final String getLabel(Note note, int type) {
        if (type == KeyChordPrefs.IntervalMode.pitchClass) {
            // The no-argument instance has null notes and always falls back to the note's own
            // name.
            if (this.notes != null) {
                for (Note ref : this.notes) {
                    if (ref.getPitchClass().getValue() == note.getPitchClass().getValue())
                        return ref.getPitchClass().getName(KeyChordPrefs.getNoteNames());
                }
            }
            // fall back
            return note.getPitchClass().getName(KeyChordPrefs.getNoteNames());
        } else if (type == KeyChordPrefs.IntervalMode.componentInterval) {
            // A pitch class not in the list gives index -1, so get throws and the label is empty;
            // the no-argument instance also lands here, since its lists are null.
            try {
                int interval = pitchClasses.indexOf(note.getPitchClass().getValue());
                return intervals.get(interval).toString();
            } catch (Exception e) {
                return "";
            }
        } else {
            return "";
        }
    }
}
