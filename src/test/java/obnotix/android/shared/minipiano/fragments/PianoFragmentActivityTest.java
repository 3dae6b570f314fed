/*
 * Drives PianoFragmentActivity at a fixed landscape size with native graphics, touching keys and
 * reading what reached PelroFenStandIn.played. open stores the layout mode and transposition in
 * AppPreferences before building the activity, then clears played so only later notes count. tap
 * turns a key's hit bounds into touch coordinates, sends a down and an up, and polls until that
 * note's note off arrives. The tests cover labels, transposition, every layout mode, zoom limits,
 * the overflow menu, and recording into a picked folder followed by playback. save renders a view
 * into a PNG under target/screens.
 */
package obnotix.android.shared.minipiano.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.leff_shadowed.midi.MidiFile;
import com.leff_shadowed.midi.MidiTrack;
import com.leff_shadowed.midi.event.MidiEvent;
import com.leff_shadowed.midi.event.NoteOn;

import obnotix.android.shared.document.DocumentFile;
import obnotix.android.shared.minipiano.R;
import obnotix.android.shared.minipiano.helper.recording.RecordingStore;
import obnotix.android.shared.minipiano.about.AboutActivity;
import obnotix.android.shared.minipiano.fragments.piano.AutoScrollPianoFragment;
import obnotix.android.shared.minipiano.fragments.piano.DualPianoFragment;
import obnotix.android.shared.minipiano.fragments.piano.DualPianoPair;
import obnotix.android.shared.minipiano.fragments.piano.MultiOctaveScrollbarFragment;
import obnotix.android.shared.minipiano.fragments.piano.SingleOctavePianoFragment;
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.LabelSettingsFragment;
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.PianoSettingsActivity;
import obnotix.android.shared.minipiano.preferences.AppPreferences;
import obnotix.android.shared.minipiano.visualisation.HorizontalScrollChild;
import obnotix.android.shared.visualpiano.abstracts.PianoKey;
import obnotix.android.shared.visualpiano.implementations.pianos.TouchPiano;
import standin.pelrofen.PelroFenStandIn;
import standin.pelrofen.PelroFenStandIn.Kind;
import standin.storage.FolderDocumentsProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w731dp-h411dp-land")
public class PianoFragmentActivityTest {

    /** The notes of one kind the engine received, as "channel:note instrument, ". */
    static String played(Kind kind) {
        // Each entry becomes "channel:note" plus " samples" when samples is non-null, or " program
        // N" otherwise, followed by ", ". For example, channel 0, note 60 with samples gives "0:60
        // samples, ".
        StringBuilder out = new StringBuilder();
        for (PelroFenStandIn.Played p : new ArrayList<>(PelroFenStandIn.played)) {
            if (p.kind == kind) out.append(p.channel).append(':').append(p.note)
                    .append(p.samples != null ? " samples" : " program " + p.program).append(", ");
        }
        return out.toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the piano in the given layout, with the keys untransposed. */
    static PianoFragmentActivity open(String mode, int transpose) {
        AppPreferences preferences = KoinJavaComponent.<AppPreferences>get(AppPreferences.class);
        // Both values are written before the build so the activity reads them during its setup.
        preferences.setLastModeUsed(mode);
        preferences.setTransposeHeight(transpose);
        PianoFragmentActivity activity = Robolectric.buildActivity(PianoFragmentActivity.class).setup().visible().get();
        idle();
        // Clearing after setup drops anything played while the screen was starting.
        PelroFenStandIn.played.clear();
        return activity;
    }

    /** Touches the key of the MIDI note on the first piano under root, lets go, and waits for the note off. */
    static void tap(View root, int midi) throws Exception {
        TouchPiano piano = root.findViewById(R.id.piano_instance);
        // The hit bounds are in the piano's content coordinates. For a HorizontalScrollChild the
        // scroll offset is subtracted, so a key centred at 900 with the view scrolled by 600 is
        // touched at x = 300.
        Rect hit = piano.getKeyByIndex(0, midi).getHitBounds();
        int x = hit.centerX() - (piano instanceof HorizontalScrollChild ? ((HorizontalScrollChild) piano).getActualScrollX() : 0);
        long t = SystemClock.uptimeMillis();
        // The touch lands 5 px below the top of the key's hit area, and the up event comes 50 ms
        // after the down.
        piano.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, hit.top + 5, 0));
        piano.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, hit.top + 5, 0));
        // Matching ":" + midi + " " keeps note 60 from matching 160 or 600. The loop gives up
        // after 5 s without failing, and the caller's asserts report a missing note.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && !played(Kind.NOTE_OFF).contains(":" + midi + " "); ) {
            Thread.sleep(10);
            idle();
        }
    }

    @Test
    public void whiteAndBlackKeysPlayTheSelectedInstrument() throws Exception {
        AppPreferences preferences = KoinJavaComponent.<AppPreferences>get(AppPreferences.class);
        preferences.setShouldDisplayWhiteKeylabels(true);
        preferences.setShouldDisplayBlackKeylabels(true);
        // as the dashboard does before it opens the piano
        LabelSettingsFragment.applySettings();
        PianoFragmentActivity activity = open("multi", 0);

        tap(activity.getWindow().getDecorView(), 60);
        tap(activity.getWindow().getDecorView(), 61);

        // 60 and 61 are a white and a black key in standard MIDI numbering, and both are expected
        // to play from samples on channel 0.
        assertEquals("0:60 samples, 0:61 samples, ", played(Kind.NOTE_ON));
        assertEquals("0:60 samples, 0:61 samples, ", played(Kind.NOTE_OFF));
        save(activity.getWindow().getDecorView(), new File("target/screens/piano-keyboard.png"));
    }

    @Test
    public void aTransposedKeySoundsItsTransposedNote() throws Exception {
        PianoFragmentActivity activity = open("multi", 2);
        tap(activity.getWindow().getDecorView(), 60);
        // With a transposition of 2, the key for note 60 sounds 62.
        assertEquals("0:62 samples, ", played(Kind.NOTE_ON));
    }

    @Test
    public void eachLayoutShowsItsFragmentAndItsKeysPlay() throws Exception {
        PianoFragmentActivity activity = open("multi", 0);
        // The two arrays are parallel: mode i must show fragment i, and both "multi" and
        // "multi_scrollbar_top" use MultiOctaveScrollbarFragment.
        String[] modes = {"multi", "multi_scrollbar_top", "auto_multi", "single", "dual", "dual_2_players"};
        Class<?>[] fragments = {MultiOctaveScrollbarFragment.class, MultiOctaveScrollbarFragment.class, AutoScrollPianoFragment.class,
                SingleOctavePianoFragment.class, DualPianoFragment.class, DualPianoPair.class};
        for (int i = 0; i < modes.length; i++) {
            activity.setMode(modes[i]);
            idle();
            assertEquals(fragments[i], activity.pianoFragment.getClass());
            PelroFenStandIn.played.clear();
            // Searching inside main_content finds the current fragment's piano. In the dual modes,
            // findViewById returns the first piano_instance it meets.
            tap(activity.findViewById(R.id.main_content), 64);
            // The mode name is the assertion message, so a failure says which layout broke.
            assertEquals(modes[i], "0:64 samples, ", played(Kind.NOTE_ON));
        }
    }

    @Test
    public void zoomChangesTheVisibleKeysWithinItsBounds() {
        PianoFragmentActivity activity = open("multi", 0);
        ViewGroup zoom = activity.findViewById(R.id.zoomcontrols);
        // After setTransposition(12), one click on zoom child 1 is expected to show 11 white keys,
        // each about a width/11 wide.
        activity.pianoFragment.setTransposition(12);
        zoom.getChildAt(1).performClick();
        idle();
        View piano = activity.findViewById(R.id.piano_instance);
        PianoKey key = ((TouchPiano) piano).getKeyByIndex(0, 60);
        assertEquals(11, activity.pianoFragment.getWhiteKeyCount());
        // piano.getWidth() / 11 is integer division, and the delta of 1 absorbs the rounding.
        assertEquals(piano.getWidth() / 11, key.getDrawBounds().width(), 1);

        activity.pianoFragment.setTransposition(8);
        zoom.getChildAt(1).performClick();
        idle();
        // From setTransposition(8), the same click leaves 8 white keys, the asserted lower bound,
        // and child 0 then raises the count to 9.
        assertEquals(8, activity.pianoFragment.getWhiteKeyCount());
        zoom.getChildAt(0).performClick();
        idle();
        assertEquals(9, activity.pianoFragment.getWhiteKeyCount());
    }

    @Test
    public void theOverflowMenuOpensTheFullestScreens() {
        PianoFragmentActivity activity = open("multi", 0);
        // toggleMenu is called with a null view and still opens the menu.
        activity.toggleMenu(null);
        idle();
        ViewGroup menu = activity.findViewById(R.id.overflow_menu);
        assertEquals(7, menu.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.overflow_menu_container).getVisibility());

        // The first entry opens the settings screen and stores tab 5 under key_settings_tab_id,
        // the tab the settings screen opens on.
        menu.getChildAt(0).performClick();
        assertEquals(PianoSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(activity).getInt("key_settings_tab_id", 0));
        // Entry 4 opens AboutActivity; the settings intent was already taken from the queue above.
        menu.getChildAt(4).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecordingIsSavedNumberedAndPlaysBackToIdle() throws Exception {
        PianoFragmentActivity activity = open("multi", 0);
        // the folder the user picks
        FolderDocumentsProvider.install(activity, new File(activity.getFilesDir(), "picked"));
        View root = activity.getWindow().getDecorView();
        activity.findViewById(R.id.record_button).performClick();
        tap(root, 60);
        tap(root, 62);
        tap(root, 64);
        activity.findViewById(R.id.stop_record_button).performClick();
        DocumentFile first = RecordingStore.getCurrentRecording();
        // The first recording in an empty folder gets number 1, and a second one later gets 2.
        assertEquals("1 - Recording.mid", first.getName());
        StringBuilder notes = new StringBuilder();
        // The file is parsed back with MidiFile. Only NoteOn events are collected, in track and
        // event order.
        for (MidiTrack track : new MidiFile(first.openInputStream2()).getTracks()) {
            for (MidiEvent event : track.getEvents()) {
                if (event instanceof NoteOn) notes.append(((NoteOn) event).getNoteValue()).append(' ');
            }
        }
        assertEquals("60 62 64 ", notes.toString());

        PelroFenStandIn.played.clear();
        activity.findViewById(R.id.play_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stop_play_button).getVisibility());
        // Polls up to 10 s while activity.playing is true, and the visible play button afterwards
        // shows the screen went back to idle.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && activity.playing; ) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play_button).getVisibility());
        assertEquals("0:60 samples, 0:62 samples, 0:64 samples, ", played(Kind.NOTE_ON));

        activity.findViewById(R.id.record_button).performClick();
        tap(root, 65);
        activity.findViewById(R.id.stop_record_button).performClick();
        assertEquals("2 - Recording.mid", RecordingStore.getCurrentRecording().getName());
    }

    public static void save(View root, File file) throws Exception {
        file.getParentFile().mkdirs();
        // The bitmap takes the view's own size, so the view must already be laid out; a width or
        // height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
