/*
 * Drives the chord dictionary from the dashboard. A chord type is picked from the grid and a root
 * key is pressed, then the name, the keys shown, the note labels and the interval line are
 * checked. A chord tone is then tapped to invert, and the chord is played. The screen is reopened
 * to check the recent list, the help dialog and how the piano width scales. Two further tests
 * exercise ChordInversion and ChordLabeler directly, without any screen.
 */
package obnotix.android.shared.keychord.modes;

import static obnotix.android.shared.keychord.modes.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import obnotix.android.keychord.R;
import obnotix.android.shared.keychord.KeyChordPrefs;
import obnotix.android.shared.keychord.MainDashboard;
import obnotix.android.shared.keychord.inversion.ChordInversion;
import obnotix.android.shared.keychord.labels.ChordLabeler;
import obnotix.android.shared.keychord.normal_dictionary.visualisation.ResultDisplayPiano;
import obnotix.apollo.base.Chord;
import obnotix.apollo.base.Note;

@RunWith(RobolectricTestRunner.class)
public class NormalDictionaryTest {

    @Before
    public void setUp() throws Exception {
        reset();
    }

    @Test
    public void m7OnDShowsInvertsPlaysAndIsRecent() throws Exception {
        MainDashboard dashboard = dashboard();
        NormalDictionary chords = open(dashboard, R.id.dashboard_chords_button);
        assertNotNull("help on the first visit", ShadowDialog.getLatestDialog());

        pick((GridView) chords.findViewById(R.id.drawer_1), "m7");
        ResultDisplayPiano piano = chords.findViewById(R.id.ResultDisplayPiano);
        press(piano, "D4", 700);
        assertEquals("Dm7", text(chords, R.id.ActionBar_InfoMessage));
        // shown draws the piano first, so the active notes reflect the chord just chosen.
        assertEquals("[D4, F4, A4, C5]", shown(piano).toString());
        ArrayList<String> labels = new ArrayList<>();
        // Each note is labelled through the shared dictionaryHolder in whatever naming mode
        // KeyChordPrefs holds.
        for (Note n : shown(piano)) labels.add(KeyChordPrefs.dictionaryHolder.getLabel(n, KeyChordPrefs.noteMode));
        assertEquals("[D, F, A, C]", labels.toString());
        assertEquals("1,\u266d3,5,\u266d7", text(chords, R.id.statusbar_textview_left));

        // F4 is a tone of Dm7, so tapping it moves D up an octave to D5 and puts F in the bass.
        press(piano, "F4", 0);
        assertEquals("[F4, A4, C5, D5]", shown(piano).toString());
        assertEquals("Dm7/F", text(chords, R.id.ActionBar_InfoMessage));

        chords.findViewById(R.id.ActionBar_PlayButton).performClick();
        // These are MIDI numbers with C4 as 60: F4 is 65, A4 69, C5 72 and D5 74, the inverted
        // chord from lowest to highest.
        waitFor("the chord reaches the engine", () -> played().equals("65 69 72 74"));

        ShadowDialog.reset();
        chords.finish();
        NormalDictionary again = open(dashboard, R.id.dashboard_chords_button);
        // The recent grid lists the chord type used last, m7, first.
        assertEquals("m7", ((GridView) again.findViewById(R.id.drawer_3)).getAdapter().getItem(0));
        assertNull("no help on later visits", ShadowDialog.getLatestDialog());

        // a ninth spans nine naturals from C, so eleven white keys, not ten, fill the screen
        ResultDisplayPiano wider = again.findViewById(R.id.ResultDisplayPiano);
        // Worked example: on a 480 px screen a ten-key width is 48 px per key. If the piano is 960
        // px wide, that is 20 keys; at 480 / 11 = 43 px per key, the expected width is 20 × 43 =
        // 860. All divisions are integer divisions.
        int tenKeys = wider.getWidth();
        pick((GridView) again.findViewById(R.id.drawer_1), "9");
        frame();
        int screen = again.getResources().getDisplayMetrics().widthPixels;
        assertEquals(tenKeys / (screen / 10) * (screen / 11), wider.getWidth());
    }

    /** Each inversion moves the lowest note up an octave; down takes the top note below the bass. */
    @Test
    public void inversionOrder() {
        // Cmaj7 built on C4, in root position.
        ChordInversion c = new ChordInversion(Note.parse("C4"), Chord.parse("Cmaj7"));
        // Inverting up moves C4 to C5, giving first inversion.
        c.invert(true);
        assertEquals("[E4, G4, B4, C5]", c.getNotes().toString());
        assertEquals("Cmaj7 inversion 1", c.toString());
        // invertTo B3 puts B3 in the bass with the other tones above it, which is the third
        // inversion.
        c.invertTo(Note.parse("B3"));
        assertEquals("[B3, C4, E4, G4]", c.getNotes().toString());
        assertEquals("Cmaj7 inversion 3", c.toString());
        // Inverting down takes the top note G4 to G3, below the bass B3.
        c.invert(false);
        assertEquals("[G3, B3, C4, E4]", c.getNotes().toString());
        // Inverting to the root C5 restores root position an octave up, and the name loses its
        // inversion suffix.
        c.invertTo(Note.parse("C5"));
        assertEquals("[C5, E5, G5, B5]", c.getNotes().toString());
        assertEquals("Cmaj7", c.toString());
        // A note outside the chord must throw a RuntimeException whose message names the call and
        // the note.
        try {
            c.invertTo(Note.parse("D4"));
            throw new AssertionError("D is not in Cmaj7");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("invertTo:D4"));
        }
    }

    /** Pitch-class mode names the note as the chord spells it; interval mode gives its degree. */
    @Test
    public void labelModes() {
        ChordLabeler l = ChordLabeler.forChord(Chord.parse("Ebm7"));
        // F#4 is the flat third of E-flat minor, so it is spelled G-flat.
        assertEquals("G\u266d", l.getLabel(Note.parse("F#4"), KeyChordPrefs.IntervalMode.pitchClass));
        assertEquals("\u266d3", l.getLabel(Note.parse("F#4"), KeyChordPrefs.IntervalMode.componentInterval));
        assertEquals("", l.getLabel(Note.parse("E4"), KeyChordPrefs.IntervalMode.componentInterval));
        assertEquals("E", l.getLabel(Note.parse("E4"), KeyChordPrefs.IntervalMode.pitchClass));
        // In C/E the degrees count from the root C, not from the bass E.
        ChordLabeler slash = ChordLabeler.forChord(Chord.parse("C/E"));
        assertEquals("1", slash.getLabel(Note.parse("C4"), KeyChordPrefs.IntervalMode.componentInterval));
        assertEquals("3", slash.getLabel(Note.parse("E4"), KeyChordPrefs.IntervalMode.componentInterval));
    }
}
