/*
 * Plays a built-in song in the piano's songs mode on a landscape phone-sized screen with native
 * graphics. Preferences written before the activity is built pick the mode, the song and its
 * speed. The test starts the song through the key range call and draws the SongRenderer onto an
 * off-screen bitmap in a loop, noting which PianoKeyView is pressed on each pass. It then rewinds
 * and moves the tempo popup's slider, checking the label and the stored speed.
 */
package obnotix.android.shared.minipiano.songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import obnotix.android.shared.minipiano.fragments.PianoFragmentActivityTest;
import obnotix.android.shared.minipiano.R;
import obnotix.android.shared.minipiano.fragments.PianoFragmentActivity;
import obnotix.android.shared.minipiano.preferences.AppPreferences;
import obnotix.android.shared.visualpiano.abstracts.PianoKey;
import obnotix.android.shared.visualpiano.implementations.PianoKeyView;
import obnotix.android.shared.visualpiano.implementations.pianos.TouchPiano;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w731dp-h411dp-land")
public class SongPlayerFragmentTest {

    @Test
    public void theChosenSongFallsOntoItsKeysInOrder() throws Exception {
        AppPreferences preferences = KoinJavaComponent.<AppPreferences>get(AppPreferences.class);
        // Written before the activity is built so start-up finds songs mode, this song and speed
        // 100.
        preferences.setLastModeUsed("songs");
        preferences.setLastUsedSong("twinkle_twinkle");
        preferences.setSongSpeed(100);
        // visible() attaches the window so views get real sizes; createBitmap below throws on a
        // zero width or height.
        PianoFragmentActivity activity = Robolectric.buildActivity(PianoFragmentActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Twinkle, Twinkle, Little Star - Traditional", ((TextView) activity.findViewById(R.id.song_bar_title)).getText().toString());
        PianoFragmentActivityTest.save(activity.getWindow().getDecorView(), new File("target/screens/piano-songs.png"));

        // a key press starts the song; its keys then light up in the song's order (C C G G A A G)
        SongPlayerFragment fragment = (SongPlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        SongRenderer renderer = activity.findViewById(R.id.song_renderer);
        TouchPiano piano = activity.findViewById(R.id.piano_instance);
        fragment.setKeyRangeAnimated(0, 60, true);
        StringBuilder lit = new StringBuilder();
        // Polls every 10 ms for up to 6 s and stops at 9 characters, three entries like "60 ". A
        // key is added only when it differs from the last one recorded, so C C G G A A collapses
        // to 60 67 69.
        for (long end = System.currentTimeMillis() + 6000; System.currentTimeMillis() < end && lit.length() < 9; Thread.sleep(10)) {
            // Each pass draws into a new bitmap matching the renderer's current size.
            renderer.draw(new Canvas(Bitmap.createBitmap(renderer.getWidth(), renderer.getHeight(), Bitmap.Config.ARGB_8888)));
            for (PianoKey key : piano.getKeyContainer().getAllRegions()) {
                String note = key.getNote().getMidi() + " ";
                if (((PianoKeyView) key).isPressed2() && !lit.toString().endsWith(note)) lit.append(note);
            }
        }
        assertEquals("60 67 69 ", lit.toString());

        activity.findViewById(R.id.song_bar_rewind_button_container).performClick();
        // After rewinding, the renderer no longer reports the song as started.
        assertFalse(renderer.hasStarted());

        // the speed slider's end plays it at 1.5x, and the setting is kept
        TextView speed = activity.findViewById(R.id.song_bar_speed_indicator);
        // The tap opens a popup whose slider is reached through Robolectric's latest popup window.
        // Progress 200, on the same scale as setSongSpeed(100) above, shows 1.5x and is the value
        // stored.
        speed.performClick();
        ((SeekBar) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tempo_seekbar)).setProgress(200);
        assertEquals("1.5x", speed.getText().toString());
        assertEquals(200, preferences.getSongSpeed());
    }
}
