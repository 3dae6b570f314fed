package obnotix.android.shared.keychord.modes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import obnotix.android.keychord.StartApp;
import obnotix.android.shared.keychord.KeyChordPrefs;
import obnotix.android.shared.keychord.MainDashboard;
import obnotix.android.shared.visualpiano.abstracts.Piano;
import obnotix.apollo.base.Note;
import standin.pelrofen.PelroFenStandIn;

/** Drives the KeyChord screens the way a user does, starting from the dashboard. */
public final class Screens {
    private Screens() {}

    /**
     * A fresh run: the app's classes outlive one test, so the chord, scale and cached flags that
     * KeyChordPrefs keeps in static fields start empty again.
     */
    public static void reset() throws Exception {
        for (Field f : KeyChordPrefs.class.getDeclaredFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive() && f.getType() != HashMap.class) {
                f.setAccessible(true);
                f.set(null, f.getType() == String.class ? "" : null);
            }
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("MidiStreamReader")) t.join(5000); // a tapped key of an earlier test
        }
        PelroFenStandIn.played.clear();
    }

    /** Starts the app from its launcher activity up to the dashboard. */
    public static MainDashboard dashboard() throws Exception {
        return (MainDashboard) StartApp.run(3000);
    }

    /** Taps the view and starts the screen it asks for. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Activity from, int viewId) throws Exception {
        from.findViewById(viewId).performClick();
        return (T) follow(from);
    }

    public static Activity follow(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        waitFor("a next screen", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return start(next[0]);
    }

    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity next = Robolectric.buildActivity(type, intent).setup().visible().get();
        idle();
        return next;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the next frame come, which lays out what changed. */
    public static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static void waitFor(String what, BooleanSupplier done) throws Exception {
        boolean ok;
        for (long end = System.currentTimeMillis() + 10000; !(ok = done.getAsBoolean()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(what, ok);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Draws the piano once, which applies the notes it was given. */
    public static ArrayList<Note> shown(Piano piano) {
        piano.draw(new Canvas(Bitmap.createBitmap(piano.getWidth(), piano.getHeight(), Bitmap.Config.ARGB_8888)));
        return piano.getKeyboard().getActiveNotes();
    }

    /** Touches the note's key low on the key, holding it for holdMillis. */
    public static void press(Piano piano, String note, long holdMillis) throws Exception {
        Rect hit = piano.getKeyboard().getRegionForNote(Note.parse(note)).getHitBounds();
        int x = hit.centerX(), y = hit.bottom - 4;
        long t = SystemClock.uptimeMillis();
        piano.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (holdMillis > 0) {
            Thread.sleep(holdMillis);
            idle();
        }
        piano.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMillis + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Clicks the grid cell whose item reads label. */
    public static void pick(GridView grid, String label) {
        Adapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (String.valueOf(adapter.getItem(i)).equals(label)) {
                View cell = adapter.getView(i, null, grid);
                grid.performItemClick(cell, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError(label + " not in the grid");
    }

    /** The MIDI notes the engine stand-in was told to start, in order. */
    public static String played() {
        StringBuilder out = new StringBuilder();
        for (PelroFenStandIn.Played p : new ArrayList<>(PelroFenStandIn.played)) {
            if (p.kind == PelroFenStandIn.Kind.NOTE_ON) out.append(p.note).append(' ');
        }
        return out.toString().trim();
    }

    /** The notes of played() from lowest to highest: each tapped key sounds on its own thread, in any order. */
    public static String sounded() {
        String[] notes = played().split(" ");
        Arrays.sort(notes, (a, b) -> Integer.parseInt(a) - Integer.parseInt(b));
        return String.join(" ", notes);
    }
}
