/*
 * Checks that chord symbols parse into notes spelled up from the root, that a slash chord keeps
 * its bass below the transposed voicing, and that an unknown type leaves only the root.
 */
package obnotix.apollo.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import obnotix.apollo.voicing.Transposer;
import org.junit.Test;

public class ChordTest {

    @Test
    public void chordTypeIsSpelledFromTheRoot() {
        assertEquals("[C4, E4, G4, B4]", Chord.parse("Cmaj7").getNotes().toString());
        // A flat root keeps flat spellings, aliases resolve to the same type.
        assertEquals("[E♭4, G♭4, B♭4, D♭5]", Chord.parse("Ebmin7").getNotes().toString());
        assertEquals("[B♭4, D5, F5, A5]", Chord.parse("B♭M7").getNotes().toString());
    }

    @Test
    public void slashChordIsVoicedAndTransposed() {
        // Transposing by 1 with FLAT raises A to B♭ and the G bass to A♭, both spelled with flats.
        Chord chord = new Transposer<Chord>(Chord.parse("Am7/G"), Accidental.FLAT).transpose(1);
        assertEquals("B♭m7/A♭", chord.toString());
        assertEquals("[A♭3, B♭4, D♭5, F5, A♭5]", chord.getNotes().toString());
    }

    @Test
    public void unknownSymbolFallsBackToTheRoot() {
        Chord chord = Chord.parse("Cxyz");
        assertFalse(chord.hasChordType());
        assertEquals("[C4]", chord.getNotes().toString());
    }
}
