/*
 * Plays the piano from a MIDI keyboard connected in the MIDI tab of the settings screen.
 * MidiStandIn.install registers the keyboard before anything starts, and the MiniPianoApp
 * initialized flag is cleared so the device managers are set up again here. Clicking the
 * keyboard's row connects it. Notes sent through MidiStandIn.send are awaited in
 * PelroFenStandIn.played, and the piano's active key regions are counted. Clicking the row again
 * disconnects it, and unplugging a reconnected keyboard must leave it disconnected.
 */
package obnotix.android.shared.minipiano.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.MiniPianoApp;
import obnotix.android.shared.minipiano.PianoDefaults;
import obnotix.android.shared.minipiano.fragments.PianoFragmentActivity;
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.PianoSettingsActivity;
import obnotix.android.shared.visualpiano.implementations.pianos.TouchPiano;
import standin.midi.MidiStandIn;
import standin.pelrofen.PelroFenStandIn;
import standin.pelrofen.PelroFenStandIn.Kind;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w731dp-h411dp-land")
public class MidiKeyboardTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the engine stand-in to get a note of this kind, and returns what it got. */
    static String played(Kind kind, int note) throws InterruptedException {
        String got = "";
        // Polls every 10 ms for up to 5 s and drains the main looper on each turn. If nothing
        // arrives it returns "", so the caller's assertEquals shows an empty result rather than
        // hanging.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle();
            // Iterates over a copy, so entries added while the loop runs don't disturb it. A later
            // matching entry overwrites an earlier one, so the last match wins.
            for (PelroFenStandIn.Played p : new ArrayList<>(PelroFenStandIn.played)) {
                if (p.kind == kind && p.note == note) got = p.note + " v" + p.velocity;
            }
            if (!got.isEmpty()) break;
        }
        return got;
    }

    /** The row of the MIDI tab that names the stand-in keyboard. */
    static ViewGroup row(Activity settings) {
        ViewGroup list = settings.findViewById(R.id.midi_linear_layout_container);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every child of the container is cast to ViewGroup, so the list must hold only row
            // groups.
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.item_name)).getText().toString().equals(MidiStandIn.NAME)) return row;
        }
        // Fails with the keyboard's name instead of returning null, so a missing row is reported
        // right here.
        throw new AssertionError("no row for " + MidiStandIn.NAME);
    }

    @Test
    public void theKeyboardConnectedInTheMidiTabPlaysThePiano() throws Exception {
        MidiStandIn.install(RuntimeEnvironment.getApplication());
        // With autoconnect off, the keyboard connects only when its row is clicked below.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("midi_autoconnect", false).commit();
        // the app sets its device managers up once per process: let this app do it again
        java.lang.reflect.Field initialized = MiniPianoApp.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        // The field is static, which is why the target object passed is null.
        initialized.setBoolean(null, false);

        PianoFragmentActivity piano = Robolectric.buildActivity(PianoFragmentActivity.class).setup().visible().get();
        idle();
        // as the app does when its process comes to the foreground
        PianoDefaults.keyMapping.disconnectAll();
        Activity settings = Robolectric.buildActivity(PianoSettingsActivity.class).setup().get();
        idle();
        ((ViewGroup) settings.findViewById(R.id.tabbed_activity_linearbuttonbar)).getChildAt(3).performClick();
        idle();
        // The no-devices message is gone only when at least one device is listed, which here is
        // the installed keyboard.
        assertEquals(View.GONE, settings.findViewById(R.id.midi_no_devices_message).getVisibility());
        row(settings).performClick();
        idle();
        assertTrue(((CheckBox) row(settings).findViewById(R.id.checkbox)).isChecked());

        PelroFenStandIn.played.clear();
        // 0x90 and 0x80 are the standard MIDI note-on and note-off status bytes on channel 0.
        // Velocity 127 is expected to arrive as v1.0, and the note off with velocity 0 as v0.0.
        MidiStandIn.send((byte) 0x90, (byte) 60, (byte) 127); // middle C
        assertEquals("60 v1.0", played(Kind.NOTE_ON, 60));
        TouchPiano keys = piano.findViewById(R.id.piano_instance);
        // While note 60 is held exactly one key region is active, and after the note off none are.
        assertEquals(1, keys.getKeyContainer().getActiveRegions().size());
        MidiStandIn.send((byte) 0x80, (byte) 60, (byte) 0);
        assertEquals("60 v0.0", played(Kind.NOTE_OFF, 60));
        assertEquals(0, keys.getKeyContainer().getActiveRegions().size());

        row(settings).performClick();
        idle();
        assertFalse(((CheckBox) row(settings).findViewById(R.id.checkbox)).isChecked());
        // Unchecking the row must also close the connection itself, not just the checkbox.
        assertFalse(MidiStandIn.isConnected());

        // connected again, the keyboard goes away: the app hears of it and lets it go
        row(settings).performClick();
        idle();
        assertTrue(MidiStandIn.isConnected());
        MidiStandIn.unplug();
        idle();
        // The unplug is noticed through main-thread work, hence the idle before the check.
        assertFalse(MidiStandIn.isConnected());
    }
}
