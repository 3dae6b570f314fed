/*
 * Builds each activity with Robolectric as an intent would start it, then checks what it shows and
 * the result it returns. The scale menu hands the chosen category to the selector, the selector
 * gets its scales through a static setter called before it is built, and the instrument screen
 * stores the chosen General MIDI program in AppPreferences.
 */
package obnotix.android.keychord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import obnotix.android.shared.minipiano.preferences.AppPreferences;
import obnotix.android.shared.minipiano.preferences.InstrumentPreference;
import obnotix.android.sonata.PlayGroundActivity;
import obnotix.android.sonata.StaffView;
import obnotix.libraries.libscalar.loader.ScaleRepository;
import obnotix.libraries.libscalar.loader.ScaleRepository.ScaleCategory;
import obnotix.libraries.libscalar.model.NamedScale;
import obnotix.libraries.libscalar.scaleselector.ScaleMenu;
import obnotix.libraries.libscalar.scaleselector.ScaleSelector;

/** The screens that nothing in the app starts, opened by intent as the manifest declares them. */
@RunWith(RobolectricTestRunner.class)
public class IntentScreensTest {

    @Test
    public void playGroundShowsAndDrawsItsStaff() {
        Activity activity = Robolectric.buildActivity(PlayGroundActivity.class).setup().get();
        StaffView staff = activity.findViewById(R.id.testview);
        assertTrue(staff.isShown());
        // The staff gets a 600 × 300 layout and is drawn into a bitmap of the same size; the test
        // passes as long as drawing throws nothing.
        staff.layout(0, 0, 600, 300);
        staff.draw(new Canvas(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void scaleMenuListsCategoriesAndOpensTheChosenOnesScales() {
        ScaleMenu menu = Robolectric.buildActivity(ScaleMenu.class).setup().get();
        ListAdapter rows = menu.getListView().getAdapter();
        // The menu has one row per ScaleCategory value.
        assertEquals(ScaleCategory.values().length, rows.getCount());
        // Row 1 holds Modes, the category the next step clicks.
        assertEquals(ScaleCategory.Modes, rows.getItem(1));

        // Position 1 with id 1 picks Modes.
        menu.getListView().performItemClick(null, 1, 1);
        assertEquals(ScaleSelector.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // The selector's OK result closes the menu too.
        shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void scaleSelectorListsTheScalesHandedToItAndAChoiceReturnsOk() {
        ArrayList<NamedScale> modes = ScaleRepository.getScalesByCategory().get(ScaleCategory.Modes);
        // The scales are handed over statically before the activity is built, and the rows must
        // then match them one for one.
        ScaleSelector.setScales(modes);
        ScaleSelector selector = Robolectric.buildActivity(ScaleSelector.class).setup().get();
        ListAdapter rows = selector.getListView().getAdapter();
        // Checking for a non-empty list first keeps the size comparison from passing on two empty
        // lists.
        assertTrue(rows.getCount() > 0);
        assertEquals(modes.size(), rows.getCount());
        assertEquals(modes.get(0), rows.getItem(0));

        // Picking the first scale should set RESULT_OK and finish the selector.
        selector.getListView().performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        assertTrue(selector.isFinishing());
    }

    @Test
    public void instrumentPreferenceListsSampledAndMidiSoundsAndStoresTheChoice() {
        InstrumentPreference activity = Robolectric.buildActivity(InstrumentPreference.class).setup().get();
        PreferenceScreen root = activity.getPreferenceScreen();
        // The root has two entries, and the second is the screen of MIDI sounds.
        assertEquals(2, root.getPreferenceCount());
        PreferenceScreen midi = (PreferenceScreen) root.getPreference(1);
        // Sixteen groups of eight cover the 128 General MIDI programs, so group 5 holds programs
        // 40 to 47 and its entry 2 is program 42.
        assertEquals(16, midi.getPreferenceCount());
        PreferenceScreen group = (PreferenceScreen) midi.getPreference(5);
        assertEquals(8, group.getPreferenceCount());

        Preference program = group.getPreference(2);
        String[] names = activity.getResources().getStringArray(R.array.midi__description_list);
        // The entry's title comes from R.array.midi__description_list at the same index, 42.
        assertEquals(names[42], program.getTitle().toString());
        // The click listener is called directly, as a tap on the entry would call it.
        program.getOnPreferenceClickListener().onPreferenceClick(program);
        AppPreferences preferences = KoinJavaComponent.get(AppPreferences.class);
        // The choice is read back from the AppPreferences instance that Koin provides.
        assertEquals(42, preferences.getPrimaryInstrumentNumber());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
