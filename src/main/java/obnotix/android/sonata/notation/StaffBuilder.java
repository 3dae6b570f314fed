/*
 * Turns a pitch into a positioned staff element. It counts natural steps between the pitch and a
 * clef reference note, then wraps an accidental mark and note in an OctaveShiftElement shifted by
 * that count.
 */
package obnotix.android.sonata.notation;

import obnotix.android.sonata.notation.Notation.Clef;
import obnotix.apollo.base.Accidental;
import obnotix.apollo.base.Note;

public final class StaffBuilder
{

    public static Element buildPitchElement(Note pitch, Clef clef, int noteValue)
    {
        Note reference = null;

        // vertical offset in staff steps
        int shift = 0;

        // set for the bass clef
        boolean stemDown = false;

        switch (clef)
        {
            case Treble:
                // The treble clef counts from E4 and the bass clef from G2; a natural pitch equal
                // to the reference gets shift 0.
                reference = Note.parse("E4");
                shift = StaffBuilder.countNaturalSteps(reference, pitch);
                break;
            case Bass:
                reference = Note.parse("G2");
                shift = StaffBuilder.countNaturalSteps(reference, pitch);
                break;
            default:
                shift = 0;
        }

        // For the bass clef, true is passed as NoteElement's second argument, which sets flagged.
        if (clef == Clef.Bass)
        {
            stemDown = true;
        }

        Accidental accidental = pitch.getPitchClass().getAccidental();

        // Only SHARP and FLAT get a visible sign; any other accidental maps to None and draws an
        // empty glyph.
        return new OctaveShiftElement(

            new AccidentalMarkElement(
                accidental.equals(Accidental.SHARP) ? 
                        new AccidentalElement(Notation.Accidental.Sharp) : 
                        accidental.equals(Accidental.FLAT) ? 
                                    new AccidentalElement(Notation.Accidental.Flat) : 
                                    new AccidentalElement(Notation.Accidental.None),
                
                new NoteElement(noteValue, stemDown)),
            
            shift);
    }

    private static int countNaturalSteps(Note reference, Note pitch)
    {
        Note shiftedPitch = pitch;
        shiftedPitch = StaffBuilder.shiftOctaveByAccidental(shiftedPitch);

        // Walks down (-1) when the pitch is above the reference and up otherwise, stopping on the
        // reference's MIDI number.
        int direction = shiftedPitch.getMidi() > reference.getMidi() ? -1 : 1;

        int shift = 0;

        while (shiftedPitch.getMidi() != reference.getMidi())
        {
            shiftedPitch = shiftedPitch.transposeBy(direction);

            // Only semitones landing on a natural note count as a step. For example, from G4 down
            // to E4, if F4 and E4 are the natural notes reached, shift is -2.
            if (shiftedPitch.getPitchClass().getAccidental() == Accidental.NATURAL)
            {
                shift += direction;
            }
        }

        // Negated, so pitches above the reference give a positive count, which OctaveShiftElement
        // subtracts from y to draw higher.
        return -shift;
    }

    private static Note shiftOctaveByAccidental(Note pitch)
    {
        Accidental accidental = pitch.getPitchClass().getAccidental();

        if (accidental == Accidental.SHARP)
        {
            pitch = pitch.transposeBy(-1);
        }
        else if (accidental == Accidental.FLAT)
        {
            pitch = pitch.transposeBy(1);
        }

        return pitch;
    }

}
