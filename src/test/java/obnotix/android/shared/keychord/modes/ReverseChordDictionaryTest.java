package obnotix.android.shared.keychord.modes;

import static obnotix.android.shared.keychord.modes.Screens.*;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import obnotix.android.keychord.R;
import obnotix.android.shared.chord.ChordBuilder;
import obnotix.android.shared.keychord.reverse_dictionary.visualisation.NoteSelectionPiano;
import obnotix.apollo.base.Chord;
import obnotix.apollo.base.Note;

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
        waitFor("a single key names nothing", () -> text(reverse, R.id.ActionBar_InfoMessage).isEmpty());
        press(piano, "E4", 0);
        press(piano, "G4", 0);
        waitFor("C E G is C", () -> text(reverse, R.id.ActionBar_InfoMessage).equals("C"));
        waitFor("each key sounds", () -> played().equals("60 64 67"));
        assertEquals("1, 3, 5", text(reverse, R.id.statusbar_textview_center));

        press(piano, "C4", 0);
        press(piano, "C5", 0);
        waitFor("E G C is C over E", () -> text(reverse, R.id.ActionBar_InfoMessage).equals("C/E"));

        reverse.findViewById(R.id.ActionBar_ClearButton).performClick();
        waitFor("clear empties the name", () -> text(reverse, R.id.ActionBar_InfoMessage).isEmpty());
        assertEquals("[]", shown(piano).toString());
        for (String n : new String[] {"C4", "Eb4", "G4", "Bb4"}) press(piano, n, 0);
        waitFor("C Eb G Bb is Cm7", () -> text(reverse, R.id.ActionBar_InfoMessage).equals("Cm7"));
    }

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
        assertEquals("Am7 | A7\u266f9 (no 3rd)", best("A3", "C4", "E4", "G4"));
        assertEquals("C7 (no 5th)", best("C4", "E4", "Bb4").split(" \\| ")[0]);
        assertEquals("", best("C4"));
        assertEquals(Arrays.asList(), new ChordBuilder().buildChords(new ArrayList<>(Arrays.asList(Note.parse("C4"), Note.parse("C#4")))));
    }
}
