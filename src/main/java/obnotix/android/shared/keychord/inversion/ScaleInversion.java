/*
 * Wraps a keyed scale in a NoteInverter so its notes can be rotated to start on a chosen note, and
 * returns note lists with the starting note repeated at the top. Each getter copies the inverter's
 * list before appending, so the inverter's own lists never grow.
 */
package obnotix.android.shared.keychord.inversion;

import java.util.ArrayList;

import obnotix.apollo.base.Note;
import obnotix.apollo.base.NoteLetter;
import obnotix.libraries.libscalar.model.KeyedScale;

public final class ScaleInversion {

    // members
    private KeyedScale scale;

    // collections
    private NoteInverter inverter;

    public ScaleInversion(KeyedScale scale) {
        this.scale = scale;
        this.inverter = new NoteInverter(scale.getNotes());
    }

    public final ArrayList<Note> getClosedNotes() {
        ArrayList<Note> list = new ArrayList<>(inverter.getNotes());
        closeOctave(list);
        return list;
    }

    public final ArrayList<Note> getOriginalClosedNotes() {
        ArrayList<Note> list = new ArrayList<>(inverter.getOriginalNotes());
        closeOctave(list);
        return list;
    }

    public final KeyedScale getScale() {
        return this.scale;
    }


    public final void invertTo(Note bassNote) {
        this.inverter.invertTo(bassNote);
    }

    @Override
    public final String toString() {
        return describe(NoteLetter.NotationSystem.NONE);
    }

    public final String describe(NoteLetter.NotationSystem notationSystem) {
        String root = scale.format(notationSystem);
        if (inverter.getInversionCount() != 0)
            root = root + " inversion " + inverter.getInversionCount();
        return root;
    }


    /**
     * Appends the first note, raised by octaves until it is at least as high as the last note;
     * first C4 (60) and last B4 (71) append C5 (72).
     */
    private static void closeOctave(ArrayList<Note> list) {
        Note last = list.get(list.size() - 1);
        Note first = list.get(0);
        // force scale octave to ring regardless
        if (last.getPitchClass() != first.getPitchClass()) {
            while (first.getMidi() < last.getMidi())
                first = first.transposeBy(12);
        }
        list.add(first);
    }
}
