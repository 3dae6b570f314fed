/*
 * Checks that choices made in PianoSettingsActivity reach the piano. The picked instrument sets
 * the program the engine receives, the mute switch silences key presses, and the label options
 * change the drawn keyboard. Each test uses PianoSettingsTest helpers to open settings and select
 * a tab. It then reuses open, tap, played and save from PianoFragmentActivityTest on a newly built
 * piano.
 */
package obnotix.android.shared.minipiano.fragments;

import static obnotix.android.shared.minipiano.fragments.PianoFragmentActivityTest.open;
import static obnotix.android.shared.minipiano.fragments.PianoFragmentActivityTest.played;
import static obnotix.android.shared.minipiano.fragments.PianoFragmentActivityTest.save;
import static obnotix.android.shared.minipiano.fragments.PianoFragmentActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ExpandableListView;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.InstrumentSettingsFragment;
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.PianoSettingsActivity;
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.PianoSettingsTest;
import obnotix.apollo.base.NoteLetter.NotationSystem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import standin.pelrofen.PelroFenStandIn.Kind;

/** What the settings screen sets, heard at the engine stand-in when the piano's keys are played. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w731dp-h411dp-land")
public class SettingsReachThePianoTest {

    @Before
    public void start() {
        // PianoSettingsTest.freshKoin runs before every test here, ahead of any activity being
        // built.
        PianoSettingsTest.freshKoin();
    }

    @Test
    public void theKeysPlayTheInstrumentPickedInTheSettings() throws Exception {
        ActivityController<PianoSettingsActivity> controller = PianoSettingsTest.open();
        Activity settings = controller.get();
        // Takes the first InstrumentSettingsFragment inside the fragment of tab 0.
        InstrumentSettingsFragment primary = PianoSettingsTest.child(PianoSettingsTest.tab(settings, 0), InstrumentSettingsFragment.class, 0);
        ExpandableListView list = primary.requireView().findViewById(R.id.settings_fragment_instrument_expandable_list_view);
        // The group must be expanded before its children have flat positions in the list.
        list.expandGroup(1);
        // performItemClick takes a flat position, so child 3 of group 1 is converted from its
        // packed position first. The note is then expected with program 3.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 3)), 0);
        // Settings are paused, stopped and destroyed, as when leaving the screen, before the piano
        // is built to read the choice.
        controller.pause().stop().destroy();
        tap(open("multi", 0).getWindow().getDecorView(), 60);
        assertEquals("0:60 program 3, ", played(Kind.NOTE_ON));
    }

    @Test
    public void muteInTheSettingsSilencesTheKeys() throws Exception {
        ActivityController<PianoSettingsActivity> controller = PianoSettingsTest.open();
        PianoSettingsTest.tab(controller.get(), 5);
        controller.get().findViewById(R.id.switch_general_mute).performClick();
        controller.pause().stop().destroy();

        tap(open("multi", 0).getWindow().getDecorView(), 60);
        // An empty string means no note on reached PelroFenStandIn.played at all.
        assertEquals("", played(Kind.NOTE_ON));
    }

    @Test
    public void flatGermanLabelsChosenInTheSettingsChangeThePiano() throws Exception {
        // The settings screen stays open, so later clicks change the labels between the two
        // pianos.
        Activity settings = PianoSettingsTest.open().get();
        PianoSettingsTest.tab(settings, 2);
        // Turns on white and black key labels and picks sharps for the first screenshot.
        settings.findViewById(R.id.switch_label_white_keys).performClick();
        settings.findViewById(R.id.black_keys_switch).performClick();
        settings.findViewById(R.id.sharp_radio_button).performClick();
        File sharp = new File("target/screens/piano-labels-sharp.png");
        save(open("multi", 0).getWindow().getDecorView(), sharp);

        settings.findViewById(R.id.flat_radio_button).performClick();
        settings.<android.widget.RadioGroup>findViewById(R.id.settings_fragment_labeltype_localization_radiogroup)
                .findViewWithTag(NotationSystem.GERMAN).performClick();
        File flatGerman = new File("target/screens/piano-labels-flat-german.png");
        save(open("multi", 0).getWindow().getDecorView(), flatGerman);
        // Only asserts that the two screenshots differ byte for byte; their content is not
        // checked.
        assertFalse(Arrays.equals(Files.readAllBytes(sharp.toPath()), Files.readAllBytes(flatGerman.toPath())));
    }
}
