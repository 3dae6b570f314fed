/*
 * Starts the app the way a launcher would and checks that it lands on MainDashboard with its
 * status bar filled in. Each of the six dashboard buttons, and then the settings icon, is then
 * clicked in turn. After each click the test reads the activity Robolectric recorded as started,
 * without running that screen.
 */
package obnotix.android.shared.keychord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import obnotix.android.keychord.R;
import obnotix.android.keychord.StartApp;
import obnotix.android.shared.keychord.modes.NormalDictionary;
import obnotix.android.shared.keychord.modes.ReverseChordDictionary;
import obnotix.android.shared.keychord.modes.ReverseScaleDictionary;
import obnotix.android.shared.keychord.modes.ScaleDictionary;
import obnotix.android.shared.keychord.modes.StaffDictionary;
import obnotix.android.shared.minipiano.fragments.PianoFragmentActivity;

@RunWith(RobolectricTestRunner.class)
public class MainDashboardTest {

    @Test
    public void appStartsOnTheDashboardWhoseButtonsOpenTheirScreens() throws Exception {
        // The activity StartApp.run returns is the screen the app settles on after launch.
        Activity dashboard = StartApp.run(3_000);
        assertTrue(dashboard instanceof MainDashboard);
        assertEquals("v1.0", ((TextView) dashboard.findViewById(R.id.statusbar_textview_left)).getText().toString());
        assertTrue(((TextView) dashboard.findViewById(R.id.statusbar_textview_right)).getText().toString().startsWith("\u00a9"));

        // buttons, screens and labels are parallel arrays: entry i of each describes one button,
        // so an added button needs an entry at the same index in all three.
        int[] buttons = {R.id.dashboard_chords_button, R.id.dashboard_reverse_chords_button, R.id.dashboard_scales_button,
                R.id.dashboard_reverse_scales_button, R.id.dashboard_minipiano_button, R.id.dashboard_staff_dictionary_button};
        Class<?>[] screens = {NormalDictionary.class, ReverseChordDictionary.class, ScaleDictionary.class,
                ReverseScaleDictionary.class, PianoFragmentActivity.class, StaffDictionary.class};
        String[] labels = {"Chords", "Reverse Chords", "Scales", "Reverse Scales", "Mini Piano", "Staff View"};
        for (int i = 0; i < buttons.length; i++) {
            Button button = dashboard.findViewById(buttons[i]);
            assertTrue(button.isShown());
            assertEquals(labels[i], button.getText().toString());
            button.performClick();
            // getNextStartedActivity removes the recorded intent it returns, so each pass only
            // sees the activity started by its own click.
            assertEquals(screens[i].getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }
        View settings = dashboard.findViewById(R.id.actionbar_settings_icon);
        settings.performClick();
        // The settings icon in the action bar is expected to start Preferences.
        assertEquals(Preferences.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }
}
