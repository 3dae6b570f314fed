/*
 * Drives the scale dictionary and the reverse scale dictionary from the dashboard. In the first,
 * picking a scale in the grid and pressing keys sets the root, and the keys shown, the degree line
 * and the PLAY order are checked. In the reverse screen, tapped keys toggle on and off, and the
 * name is polled until the matcher settles.
 */
package obnotix.android.shared.keychord.modes;

import static obnotix.android.shared.keychord.modes.Screens.*;
import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import obnotix.android.keychord.R;
import obnotix.android.shared.keychord.normal_dictionary.visualisation.ResultDisplayPiano;
import obnotix.android.shared.keychord.reverse_dictionary.visualisation.NoteSelectionPiano;
import standin.pelrofen.PelroFenStandIn;

@RunWith(RobolectricTestRunner.class)
public class ScaleDictionaryTest {

    @Before
    public void setUp() throws Exception {
        reset();
    }

    @Test
    public void dorianOnDThenE() throws Exception {
        ScaleDictionary scales = open(dashboard(), R.id.dashboard_scales_button);
        // Scale types come from the second drawer grid.
        pick((GridView) scales.findViewById(R.id.drawer_2), "Dorian");
        ResultDisplayPiano piano = scales.findViewById(R.id.ResultDisplayPiano);
        press(piano, "D4", 700);
        assertEquals("D Dorian", text(scales, R.id.ActionBar_InfoMessage));
        assertEquals("[D4, E4, F4, G4, A4, B4, C5, D5]", shown(piano).toString());
        // The eight shown keys include the octave, so the degree line ends with a second 1.
        assertEquals("1, 2, \u266d3, 4, 5, 6, \u266d7, 1", text(scales, R.id.statusbar_textview_center));

        press(piano, "E4", 700);
        // Moving the root to E keeps the Dorian pattern, so F and C are spelled sharp.
        assertEquals("[E4, F\u266f4, G4, A4, B4, C\u266f5, D5, E5]", shown(piano).toString());
        press(piano, "A4", 0);
        assertEquals("[A4, B4, C\u266f5, D5, E5, F\u266f5, G5, A5]", shown(piano).toString());

        scales.findViewById(R.id.ActionBar_PlayButton).performClick();
        // Worked example: from A4 (69) up to A5 (81), then back down to 69, which is 15 notes with
        // the top note sounded once.
        waitFor("up and down in order", () -> played().equals("69 71 73 74 76 78 79 81 79 78 76 74 73 71 69"));
    }

    /** Three or more keys give the first scale of the same pitch classes on the lowest key. */
    @Test
    public void reverseScaleMatching() throws Exception {
        ReverseScaleDictionary reverse = open(dashboard(), R.id.dashboard_reverse_scales_button);
        NoteSelectionPiano piano = reverse.findViewById(R.id.NoteSelectionPiano);
        press(piano, "C4", 0);
        press(piano, "E4", 0);
        waitFor("two keys list nothing", () -> text(reverse, R.id.ActionBar_InfoMessage).isEmpty());
        for (String n : new String[] {"D4", "F4", "G4", "A4", "B4"}) press(piano, n, 0);
        waitFor("C major", () -> text(reverse, R.id.ActionBar_InfoMessage).equals("C Major"));
        assertEquals("1, 2, 3, 4, 5, 6, 7", text(reverse, R.id.statusbar_textview_center));
        // C4 is released and C5 added, so D4 becomes the lowest key and the same seven pitch
        // classes read as D Dorian.
        press(piano, "C4", 0);
        press(piano, "C5", 0);
        waitFor("the lowest key is the root", () -> text(reverse, R.id.ActionBar_InfoMessage).equals("D Dorian"));
        // Adding Bb4 alongside B4 makes eight pitch classes, and no scale fits them.
        press(piano, "Bb4", 0);
        waitFor("no scale of those eight", () -> text(reverse, R.id.ActionBar_InfoMessage).isEmpty());
    }

    /** The keys stay pressed once the scale is named, and PLAY plays them. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reverseScaleKeepsItsKeys() throws Exception {
        ReverseScaleDictionary reverse = open(dashboard(), R.id.dashboard_reverse_scales_button);
        NoteSelectionPiano piano = reverse.findViewById(R.id.NoteSelectionPiano);
        for (String n : new String[] {"A3", "B3", "C4", "D4", "E4", "F4", "G#4"}) press(piano, n, 0);
        waitFor("A harmonic minor", () -> text(reverse, R.id.ActionBar_InfoMessage).equals("A Harmonic Minor"));
        frame();
        assertEquals("[A3, B3, C4, D4, E4, F4, G\u266f4]", shown(piano).toString());
        waitFor("each key sounds once", () -> sounded().equals("57 59 60 62 64 65 68"));
        // Clearing first means played() counts only the notes PLAY sends.
        PelroFenStandIn.played.clear();
        reverse.findViewById(R.id.ActionBar_PlayButton).performClick();
        // startsWith checks just the first seven notes sent after the press.
        waitFor("PLAY plays the keys", () -> played().startsWith("57 59 60 62 64 65 68"));
    }
}
