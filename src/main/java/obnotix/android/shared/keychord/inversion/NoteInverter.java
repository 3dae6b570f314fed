/*
 * Tracks a voicing and moves it between inversions, keeping the original notes as a fixed
 * reference. invertTo either transposes the original voicing whole, when the target shares the
 * bass pitch class, or rotates notes one step at a time until the target pitch class is lowest,
 * then shifts everything onto the target's exact pitch. invertInDirection only picks a target from
 * the current notes and delegates to invertTo. Targets are accepted only if their pitch class
 * occurs among the original notes.
 */
package obnotix.android.shared.keychord.inversion;

import java.util.ArrayList;
import java.util.LinkedList;

import obnotix.apollo.base.Note;

public final class NoteInverter {

    // members
    private Note bassNote;
    private int inversionCount;

    // collections
    private ArrayList<Note> originalNotes;
    /**
     * Pitch-class values of the original notes; invertTo rejects any target whose value is not in
     * this list.
     */
    private ArrayList<Integer> pitchClasses;
    private ArrayList<Note> notes;

    /**
     * Starts in root position: the current notes are the same list as the originals, and the first
     * note is the bass.
     */
    public NoteInverter(ArrayList<Note> originalNotes) {
        this.inversionCount = 0;
        this.originalNotes = originalNotes;
        this.pitchClasses = computePitchClasses();
        this.notes = originalNotes;
        this.bassNote = originalNotes.get(0);
    }

    public NoteInverter(ArrayList<Note> originalNotes, ArrayList<Note> desiredNotes) {
        this.inversionCount = 0;

        this.originalNotes = originalNotes;
        this.pitchClasses = computePitchClasses();
        this.notes = desiredNotes;

        // identify the inversion count by finding which note in the list
        // has the pitch class of the first original note
        int j = desiredNotes.size();
        for (Note note : desiredNotes) {
            if (note.getPitchClass().getValue() == originalNotes.get(0).getPitchClass().getValue()) {
                // found the root pitch class
                bassNote = note;
                // j equals the size minus the root's index; with originals C E G and desired E G C
                // the root is at index 2, so the count is 1. A root at index 0 leaves j at the
                // size, which maps to 0. If no note matches, bassNote stays null and the count
                // stays 0.
                this.inversionCount = j != desiredNotes.size() ? j : 0;
                break;
            } else {
                // still haven't found the root pitch class
                j--;
            }
        }
    }

    public final int getInversionCount() {
        return this.inversionCount;
    }

    public final ArrayList<Note> getOriginalNotes() {
        return this.originalNotes;
    }

    public final ArrayList<Note> getNotes() {
        return this.notes;
    }

    /** Helper **/

    private ArrayList<Integer> computePitchClasses() {
        ArrayList<Integer> pitchClasses = new ArrayList<>();
        for (Note note : originalNotes) {
            pitchClasses.add(note.getPitchClass().getValue());
        }
        return pitchClasses;
    }

    public final void invertInDirection(boolean up) {

        Note targetBassNote;
        if (up) {
            // Up targets the second current note, so at least two notes are needed; C4 E4 G4 moves
            // to E4 G4 C5.
            targetBassNote = notes.get(1); // essentially getting the next note, therefore the next inversion
            invertTo(targetBassNote);
        } else { // down
            targetBassNote = notes.get(notes.size() - 1);
            Note baseNoteOctave = notes.get(0);

            // drop the top note until it is no higher than the current bass
            while (targetBassNote.getMidi() > baseNoteOctave.getMidi()) {
                targetBassNote = targetBassNote.transposeBy(-12);
            }

            invertTo(targetBassNote);
        }
    }

    public final void invertTo(Note targetBassNote) {
        // Every branch starts from originalNotes and the constructor's bassNote, which invertTo
        // never updates, not from the current notes.
        final int targetMidi = targetBassNote.getMidi();
        final int bassMidi = bassNote.getMidi();
        final int targetPitchClass = targetBassNote.getPitchClass().getValue();
        final int bassPitchClass = bassNote.getPitchClass().getValue();


        if (!pitchClasses.contains(targetPitchClass)) {
            throw new IllegalArgumentException("Collection does not contain given note's pitchClassValue");
        } else if (targetPitchClass == bassPitchClass) { // voice leading
            inversionCount = 0;

            if (targetMidi == bassMidi) {
                notes = originalNotes;
                return;
            } else {
                int difference = targetMidi - bassMidi;
                ArrayList<Note> out = new ArrayList<>();
                for (Note note : originalNotes) {
                    out.add(note.transposeBy(difference));
                }
                notes = out;
                return;
            }
        } else if (targetMidi > bassMidi) { // up

            Note trackerNote = bassNote;
            LinkedList<Note> tracker = new LinkedList<>(originalNotes);
            int up = 0;

            while (trackerNote.getPitchClass().getValue() != targetPitchClass) {

                Note pivot;


                // Each step lifts the lowest note by octaves until it is no lower than the current
                // top and appends it, so C4 E4 G4 becomes E4 G4 C5 with up at 1.
                pivot = tracker.poll();
                pivot = pivot.transposeBy(12);
                while (pivot.getMidi() < tracker.getLast().getMidi()) {
                    pivot = pivot.transposeBy(12);
                }

                tracker.add(pivot);

                trackerNote = tracker.peek();
                up++;

                if (up > 100) {
                    throw new RuntimeException("Error inverting notes, inversion count > 100");
                }
            }

            // if we're not exactly leading our voice to the located note then we must transpose the lot
            if (trackerNote.getMidi() != targetMidi) {
                int difference = targetMidi - trackerNote.getMidi();
                ArrayList<Note> out = new ArrayList<>();
                for (Note note : tracker) {
                    out.add(note.transposeBy(difference));
                }
                tracker = new LinkedList<>(out);
            }

            int loops = up % this.notes.size();
            this.notes = new ArrayList<>(tracker);
            this.inversionCount = loops;

        } else if (targetMidi < bassMidi) { // down

            Note trackerNote = bassNote;
            LinkedList<Note> tracker = new LinkedList<>(originalNotes);
            // down starts at the note count and drops by one per step, so one step on a triad
            // stores 2 after the modulo.
            int down = this.originalNotes.size();

            while (trackerNote.getPitchClass().getValue() != targetPitchClass) {
                Note pivot;


                // Mirrors the up branch: the top note drops by octaves until it is no higher than
                // the current bottom, then goes first.
                pivot = tracker.removeLast();
                pivot = pivot.transposeBy(-12);
                while (pivot.getMidi() > tracker.getFirst().getMidi()) {
                    pivot = pivot.transposeBy(-12);
                }


                tracker.addFirst(pivot);

                trackerNote = tracker.peek();
                down--;

                if (down < -100) {
                    throw new RuntimeException("Error inverting notes to " + targetBassNote.getMidi() + ", inversion count < -100");
                }
            }

            // if we're not exactly leading our voice to the located note then we must transpose the lot
            if (trackerNote.getMidi() != targetMidi) {
                int difference = targetMidi - trackerNote.getMidi();
                ArrayList<Note> out = new ArrayList<>();
                for (Note note : tracker) {
                    out.add(note.transposeBy(difference));
                }
                tracker = new LinkedList<>(out);
            }

            int loops = down % this.notes.size();
            this.notes = new ArrayList<>(tracker);
            this.inversionCount = loops;
        }
    }
}
