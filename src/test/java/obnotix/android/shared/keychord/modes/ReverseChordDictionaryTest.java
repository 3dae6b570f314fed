/*
 * Drives the reverse chord screen, where tapped keys sound and are named as a chord. Because each
 * key sounds on its own thread and the name may update later, results are polled with waitFor
 * rather than read at once. A tap on an already pressed key releases it, and the clear button
 * empties both the keys and the name. The last test ranks ChordBuilder's candidate names for a few
 * note sets.
 */
package obnotix.android.shared.keychord.modes;

import static obnotix.android.shared.keychord.modes.Screens.*;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import obnotix.android.keychord.R;
import obnotix.android.shared.chord.ChordBuilder;
import obnotix.android.shared.keychord.reverse_dictionary.visualisation.NoteSelectionPiano;
import obnotix.apollo.base.Chord;
import obnotix.apollo.base.Note;
import standin.pelrofen.PelroFenStandIn;

@RunWith(RobolectricTestRunner.class)
public class ReverseChordDictionaryTest {

    @Before
    public void setUp() throws Exception {
        reset();
    }

    @Test
    public void keysNameTheirChord() throws Exception {
        ReverseChordDictionary reverse = open(dashboard(), R.id.dashboard_reverse_chords_button);
        NoteSelectionPiano piano = reverse.findViewById(R.id.NoteSelectionPiano);
        press(piano, "C4", 0);
        waitFor("C sounds", () -> played().equals("60"));
        // One key sounds (60 is C4) but is not named as any chord.
        waitFor("a single key names nothing", () -> text(reverse, R.id.ActionBar_InfoMessage).isEmpty());
        press(piano, "E4", 0);
        press(piano, "G4", 0);
        waitFor("C E G is C", () -> text(reverse, R.id.ActionBar_InfoMessage).equals("C"));
        // sounded sorts the notes, since the three keys may reach the engine in any order.
        waitFor("each key sounds once", () -> sounded().equals("60 64 67"));
        assertEquals("1, 3, 5", text(reverse, R.id.statusbar_textview_center));

        // Tapping the pressed C4 releases it and C5 is added, leaving E G C, which is C over E.
        press(piano, "C4", 0);
        press(piano, "C5", 0);
        waitFor("E G C is C over E", () -> text(reverse, R.id.ActionBar_InfoMessage).equals("C/E"));

        reverse.findViewById(R.id.ActionBar_ClearButton).performClick();
        waitFor("clear empties the name", () -> text(reverse, R.id.ActionBar_InfoMessage).isEmpty());
        // After clear, drawing the piano shows no active keys.
        assertEquals("[]", shown(piano).toString());
        for (String n : new String[] {"C4", "Eb4", "G4", "Bb4"}) press(piano, n, 0);
        waitFor("C Eb G Bb is Cm7", () -> text(reverse, R.id.ActionBar_InfoMessage).equals("Cm7"));
    }

    /** A name with a sharp and a long right column keeps the bar's height, so the keys stay pressed. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void keysStayPressedOnceNamed() throws Exception {
        ReverseChordDictionary reverse = open(dashboard(), R.id.dashboard_reverse_chords_button);
        NoteSelectionPiano piano = reverse.findViewById(R.id.NoteSelectionPiano);
        for (String n : new String[] {"E4", "G#4", "B4", "D5"}) press(piano, n, 0);
        waitFor("E G# B D is E7", () -> text(reverse, R.id.ActionBar_InfoMessage).equals("E7"));
        frame();
        // The pressed G#4 is shown spelled with the sharp sign.
        assertEquals("[E4, G\u266f4, B4, D5]", shown(piano).toString());
        waitFor("each key sounds once", () -> sounded().equals("64 68 71 74"));
        // Emptying the record first means played() next holds only what PLAY sent.
        PelroFenStandIn.played.clear();
        reverse.findViewById(R.id.ActionBar_PlayButton).performClick();
        waitFor("PLAY plays the keys", () -> played().equals("64 68 71 74"));

        reverse.findViewById(R.id.ActionBar_ClearButton).performClick();
        for (String n : new String[] {"G4", "B4", "D5"}) press(piano, n, 0);
        waitFor("G B D is G", () -> text(reverse, R.id.ActionBar_InfoMessage).equals("G"));
        // After the name appears and a frame is laid out, the keys stay pressed, so adding F5
        // extends G B D to G7.
        frame();
        press(piano, "F5", 0);
        waitFor("F adds to G B D", () -> text(reverse, R.id.ActionBar_InfoMessage).equals("G7"));
    }

    /**
     * Returns the first candidate name, followed by " | " and the second if there is one, or ""
     * when ChordBuilder finds nothing.
     */
    private static String best(String... notes) {
        ArrayList<Note> input = new ArrayList<>();
        for (String n : notes) input.add(Note.parse(n));
        ArrayList<Chord> chords = new ChordBuilder().buildChords(input);
        return chords.isEmpty() ? "" : chords.get(0).toString() + (chords.size() > 1 ? " | " + chords.get(1) : "");
    }

    /** Root-position names come before slash chords, then shorter names; a missing tone is named. */
    @Test
    public void chordBuilderRules() {
        assertEquals("C", best("C4", "E4", "G4").split(" \\| ")[0]);
        assertEquals("C/E", best("E4", "G4", "C5").split(" \\| ")[0]);
        // For A C E G, Am7 ranks ahead of the A7♯9 reading that lacks its third.
        assertEquals("Am7 | A7\u266f9 (no 3rd)", best("A3", "C4", "E4", "G4"));
        assertEquals("C7 (no 5th)", best("C4", "E4", "Bb4").split(" \\| ")[0]);
        assertEquals("", best("C4"));
        // Two notes a semitone apart give an empty list.
        assertEquals(Arrays.asList(), new ChordBuilder().buildChords(new ArrayList<>(Arrays.asList(Note.parse("C4"), Note.parse("C#4")))));
    }
}
