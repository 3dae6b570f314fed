/*
 * Reaches the staff view from the chord screen after a chord type and root have been chosen there.
 * Swipes on the staff view are then checked: a sideways move plays the chord, a vertical move
 * inverts it, and a plain tap switches the clef, which affects playback and is kept in
 * KeyChordPrefs. The first test also saves a picture of the screen and switches back to the chord
 * screen to confirm the octave change.
 */
package obnotix.android.shared.keychord.modes;

import static obnotix.android.shared.keychord.modes.Screens.*;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import obnotix.android.shared.minipiano.fragments.PianoFragmentActivityTest;
import obnotix.android.keychord.R;
import obnotix.android.shared.keychord.KeyChordPrefs;
import obnotix.android.shared.keychord.normal_dictionary.visualisation.ResultDisplayPiano;
import obnotix.android.sonata.StaffView;
import obnotix.android.sonata.notation.Notation.Clef;
import standin.pelrofen.PelroFenStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StaffDictionaryTest {

    @Before
    public void setUp() throws Exception {
        reset();
    }

    /** A tap, or a move of dx, dy pixels over 20 ms. */
    private static void gesture(View v, int dx, int dy) {
        // All three events share one down time, with the move halfway along at 10 ms. When dx and
        // dy are both 0, only DOWN and UP are sent, which makes a tap.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        if (dx != 0 || dy != 0) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100 + dx / 2, 100 + dy / 2, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
        idle();
    }

    /**
     * Opens the chord screen, picks the type, holds the root key for 700 ms, then switches to the
     * staff view.
     */
    private static StaffDictionary fromChords(String type, String root) throws Exception {
        NormalDictionary chords = open(dashboard(), R.id.dashboard_chords_button);
        pick((GridView) chords.findViewById(R.id.drawer_1), type);
        press((ResultDisplayPiano) chords.findViewById(R.id.ResultDisplayPiano), root, 700);
        return open(chords, R.id.ActionBar_SwitchModeButton);
    }

    @Test
    public void cMaj7OnTheStaff() throws Exception {
        StaffDictionary staff = fromChords("maj7", "C4");
        StaffView view = staff.findViewById(R.id.testview);
        assertEquals("Cmaj7", text(staff, R.id.ActionBar_InfoMessage));
        gesture(view, 200, 0);
        waitFor("a fling plays the four notes", () -> played().equals("60 64 67 71"));

        // A tap on the staff view switches to the bass clef.
        gesture(view, 0, 0);
        assertEquals(Clef.Bass, view.getClef());
        PelroFenStandIn.played.clear();
        gesture(view, 200, 0);
        // Each note is 12 lower than before (60 becomes 48), so the bass clef plays the chord an
        // octave down.
        waitFor("bass clef moves the chord down", () -> played().equals("48 52 55 59"));

        // Saved next to the screens StartApp saves, under the build directory.
        File dir = new File(new File(getClass().getResource("/robolectric.properties").toURI()).getParentFile().getParentFile(), "screens");
        PianoFragmentActivityTest.save(staff.getWindow().getDecorView(), new File(dir, "staff-Cmaj7.png"));

        NormalDictionary back = open(staff, R.id.ActionBar_SwitchModeButton);
        // The chord screen keeps the octave the bass clef chose, C3 instead of C4.
        assertEquals("[C3, E3, G3, B3]", shown((ResultDisplayPiano) back.findViewById(R.id.ResultDisplayPiano)).toString());
    }

    /** Flinging up inverts up and down inverts down; the clef is kept for the next visit. */
    @Test
    public void inversionAndClefRules() throws Exception {
        StaffDictionary staff = fromChords("m", "A4");
        View view = staff.findViewById(R.id.testview);
        // A negative dy is an upward move, which inverts Am up to Am/C.
        gesture(view, 0, -200);
        assertEquals("Am/C", text(staff, R.id.ActionBar_InfoMessage));
        // Two downward moves go from Am/C to Am, then to Am/E.
        gesture(view, 0, 200);
        gesture(view, 0, 200);
        assertEquals("Am/E", text(staff, R.id.ActionBar_InfoMessage));
        // Picking the grid cell that reads "null" must leave the chord unchanged.
        pick((GridView) staff.findViewById(R.id.drawer_1), "null");
        assertEquals("a blank note cell picks nothing", "Am/E", text(staff, R.id.ActionBar_InfoMessage));
        gesture(view, 0, 0);
        // The clef set by the tap is stored as the default for later visits.
        assertEquals(Clef.Bass, KeyChordPrefs.getDefaultClef());
        gesture(view, 200, 0);
        // 52, 57 and 60 are E3, A3 and C4: Am/E an octave lower under the bass clef.
        waitFor("the lowest note lies between G2 and D#3", () -> played().equals("52 57 60"));
    }
}
