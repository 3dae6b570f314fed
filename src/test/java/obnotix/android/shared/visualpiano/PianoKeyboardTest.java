/*
 * Builds a one-octave keyboard under Robolectric, which gives the key factory an Android context.
 * It then checks key rectangles and which MIDI note a touch point finds, with black keys tested
 * before white ones.
 */
package obnotix.android.shared.visualpiano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.RuntimeEnvironment;

import obnotix.android.shared.visualpiano.implementations.ConfigurablePianoKeyFactory;
import obnotix.android.shared.visualpiano.implementations.PianoModels;
import obnotix.apollo.base.Note;

@RunWith(RobolectricTestRunner.class)
public class PianoKeyboardTest {

    /** One octave, C4 to C5, 800 x 200 px: white keys 100 px wide, black keys 59 x 92 px. */
    static PianoKeyboard octave(boolean fullHeightTouch) {
        // the app's key drawing
        return new PianoKeyboard(Note.parse("C4"), Note.parse("C5"), 800, 200, new ConfigurablePianoKeyFactory(RuntimeEnvironment.getApplication(), PianoModels.primaryPianoModel, false, true), fullHeightTouch, PianoSide.None);
    }

    static int at(PianoKeyboard keyboard, int x, int y) {
        // Gives the touched key's MIDI number, or -1 where no region claims the point.
        return keyboard.findRegionAt(x, y) == null ? -1 : keyboard.findRegionAt(x, y).getNote().getMidi();
    }

    @Test
    public void whiteKeysShareTheWidthAndBlackKeysStraddleTheirEdges() {
        PianoKeyboard keyboard = octave(false);
        assertEquals(8, keyboard.getRegionList().getWhiteRegions().size());
        assertEquals(5, keyboard.getRegionList().getBlackRegions().size());
        assertEquals(new Rect(100, 0, 200, 200), keyboard.getRegionForNote(Note.parse("D4")).getDrawBounds());
        assertEquals(new Rect(63, 0, 122, 108), keyboard.getRegionForNote(Note.parse("C#4")).getDrawBounds());
        assertEquals(new Rect(177, 0, 236, 108), keyboard.getRegionForNote(Note.parse("D#4")).getDrawBounds());
    }

    @Test
    public void blackKeysAreFoundFirstAndWhiteKeysOnlyBelowThem() {
        PianoKeyboard expanded = octave(false);
        // black hit boxes reach 40% of their width past each side
        assertEquals(61, at(expanded, 42, 50));
        // C#4 is drawn from 63 to 122, and 40% of its 59 px is 23.6, so its hit box spans about 39
        // to 145 and holds both x 42 and x 140.
        assertEquals(61, at(expanded, 140, 50));
        // x 148 lies between that box and D#4's, which starts near 177 - 23.6 = 153. White keys
        // answer only below the black keys, so y 50 finds nothing here.
        assertEquals(-1, at(expanded, 148, 50));
        assertEquals(62, at(expanded, 148, 150));
        assertEquals(60, at(expanded, 50, 199));

        PianoKeyboard fullHeight = octave(true);
        // With full-height touch, C#4's hit box does not reach x 130, past its 122 edge, so D4
        // answers.
        assertEquals(62, at(fullHeight, 130, 50));
        assertEquals(61, at(fullHeight, 100, 50));
        assertNull(fullHeight.findRegionAt(850, 50));
    }
}
