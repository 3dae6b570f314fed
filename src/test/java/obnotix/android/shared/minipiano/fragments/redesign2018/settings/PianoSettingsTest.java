/*
 * Drives the piano settings screen under Robolectric. Each test restarts Koin, opens
 * PianoSettingsActivity through open(), taps a tab with tab() and finds nested fragments with
 * child(). It then checks what AppPreferences stores or what the view tree shows. idle() drains
 * the main looper after clicks so fragment transactions and posted work finish before views or
 * preferences are read. Checks that reach the sound engine read PelroFenStandIn's played list or
 * tuning, which fill asynchronously, so those tests poll with sleeps and a deadline.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.viewpager.widget.ViewPager;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.functions.Function0;
import obnotix.android.shared.minipiano.fragments.PianoFragmentActivityTest;
import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.DolbyActivity;
import obnotix.android.shared.minipiano.di.KoinStarter;
import obnotix.android.shared.minipiano.fragments.redesign2018.tab.TabbedFragment;
import obnotix.android.shared.minipiano.preferences.AppPreferences;
import obnotix.android.shared.minipiano.visualisation.SwitchableSettingView;
import obnotix.android.shared.visualpiano.PianoSettings;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import pelrofen.SynthManager;
import standin.pelrofen.PelroFenStandIn;
import standin.pelrofen.PelroFenStandIn.Kind;
import standin.pelrofen.PelroFenStandIn.Played;

@RunWith(RobolectricTestRunner.class)
public class PianoSettingsTest {
    private AppPreferences prefs;

    /**
     * Koin outlives a test in the same JVM, so its AppPreferences would keep the last test's
     * application and cached values: each test starts a container for its own application.
     */
    public static void freshKoin() {
        // Stopping before starting means getOrStartKoin cannot hand back a container left by an
        // earlier test.
        GlobalContext.INSTANCE.stopKoin();
        KoinStarter.getOrStartKoin(RuntimeEnvironment.getApplication());
    }

    @Before
    public void start() {
        freshKoin();
        // Fetched only after freshKoin(), so prefs comes from this test's own container.
        prefs = KoinJavaComponent.get(AppPreferences.class);
    }

    public static ActivityController<PianoSettingsActivity> open() {
        // setup() takes the activity through create, start, resume and visible before the looper
        // is drained.
        ActivityController<PianoSettingsActivity> controller = Robolectric.buildActivity(PianoSettingsActivity.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        // Runs every task queued on the main looper; Robolectric's paused looper mode leaves
        // posted work pending until this call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ViewGroup tabBar(Activity activity) {
        return activity.findViewById(R.id.tabbed_activity_linearbuttonbar);
    }

    static Fragment shown(Activity activity) {
        // Tabs sit two levels deep: fragment_container holds a TabbedFragment, and the shown tab
        // is in that fragment's child manager. The cast throws if the container holds anything
        // else.
        TabbedFragment tabs = (TabbedFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        return tabs.getChildFragmentManager().findFragmentById(R.id.tabbed_activity_fragment_container);
    }

    /** Taps tab i and returns the fragment it shows. */
    public static Fragment tab(Activity activity, int i) {
        // Tab buttons are the bar's children in order, so index i is the i-th button; past the
        // last child getChildAt gives null and the click throws.
        tabBar(activity).getChildAt(i).performClick();
        idle();
        return shown(activity);
    }

    public static <T extends Fragment> T child(Fragment parent, Class<T> type, int index) {
        ArrayList<T> found = new ArrayList<>();
        // Only direct children of parent are scanned, in the child manager's order, and index
        // counts matches of type alone, so 0 is the first fragment of that class; an index past
        // the matches throws IndexOutOfBoundsException.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) if (type.isInstance(f)) found.add(type.cast(f));
        return found.get(index);
    }

    @Test
    public void tabsShowAndTheSelectedTabIsBackAfterReopening() {
        ActivityController<PianoSettingsActivity> first = open();
        // Six tab buttons, so index 5 is the last one, which shows GeneralSettingsFragment.
        assertEquals(6, tabBar(first.get()).getChildCount());
        assertTrue(tab(first.get(), 5) instanceof GeneralSettingsFragment);
        // The first activity is fully destroyed so the second open() can only find tab 5 again
        // from what was stored.
        first.pause().stop().destroy();

        Activity again = open().get();
        assertTrue(tabBar(again).getChildAt(5).isSelected());
        assertTrue(shown(again) instanceof GeneralSettingsFragment);

        // recreate() rebuilds the activity as a configuration change does; a single child under
        // fragment_container shows the tab host was not added twice.
        ViewGroup turned = open().recreate().get().findViewById(R.id.fragment_container);
        assertEquals("one set of tabs after turning the screen", 1, turned.getChildCount());
    }

    @Test
    public void pickingAnInstrumentStoresItAndPlaysItsPreview() throws Exception {
        SynthManager.setLogger(DolbyActivity.logger);
        Activity activity = open().get();
        InstrumentSettingsFragment primary = child(tab(activity, 0), InstrumentSettingsFragment.class, 0);
        ExpandableListView list = primary.requireView().findViewById(R.id.settings_fragment_instrument_expandable_list_view);
        // Group 1 is the first General MIDI category; its child 3 is program 3.
        list.expandGroup(1);
        // The packed position for group 1, child 3 is turned into a flat row index for the click;
        // the group is expanded first so that child has a row.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 3)), 0);
        assertEquals(3, prefs.getPrimaryInstrumentNumber());

        // Cleared so only notes from the preview tap below are collected.
        PelroFenStandIn.played.clear();
        primary.requireView().findViewById(R.id.settings_fragment_instrument_play).performClick();
        StringBuilder notes = new StringBuilder();
        // Ends at 18 characters or after 10 s. Each entry such as "60/3 " is five characters, so
        // the expected three notes make 15 and the loop runs to the deadline. A fourth note would
        // end it early and fail the check.
        for (long end = System.currentTimeMillis() + 10_000; notes.length() < 18 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            notes.setLength(0);
            // Iterates a copy, and notes is rebuilt from empty each pass, because the engine may
            // append to played meanwhile.
            for (Played p : new ArrayList<>(PelroFenStandIn.played)) {
                if (p.kind == Kind.NOTE_ON) notes.append(p.note).append('/').append(p.program).append(' ');
            }
        }
        // Three ascending notes, all on program 3, the instrument picked above.
        assertEquals("60/3 62/3 64/3 ", notes.toString());
    }

    @Test
    public void dualChoicesAndTheSplitPointAreStored() {
        Activity activity = open().get();
        Fragment container = tab(activity, 0);
        ((ViewPager) activity.findViewById(R.id.instruments_viewpager)).setCurrentItem(2);
        // Idling after switching the pager to page 2 lets that page's fragment attach before
        // child() searches for it.
        idle();
        DualInstrumentSettingsFragment dual = child(container, DualInstrumentSettingsFragment.class, 0);
        dual.binding.dualOptionPerKeyboard.performClick();
        dual.binding.singleOptionSplit.performClick();
        // The split point is a MIDI note number; with 60 as C4, 64 is E4, which the title check
        // below expects.
        dual.setSplitPoint(64);
        idle();
        assertEquals(KeyboardLayoutMode.PerKeyboard, prefs.getDualKeyboardInstrumentOption());
        assertEquals(KeyboardLayoutMode.Split, prefs.getSingleKeyboardInstrumentOption());
        assertEquals(64, prefs.getVoiceSplitPoint());
        assertTrue(dual.binding.splitVoiceTitle.getText().toString().contains("E4"));
    }

    @Test
    public void generalSwitchesShowAndStoreTheirSettings() {
        // The keep-screen-on row reads the key that AppPreferences writes.
        prefs.setKeepScreenOn(false);
        // Opened only after keep-screen-on was stored as false, so the switch must reflect the
        // stored value.
        Activity activity = open().get();
        tab(activity, 5);
        SwitchableSettingView mute = activity.findViewById(R.id.switch_general_mute);
        assertEquals("Mute", mute.getBinding().titleText.getText().toString());
        assertFalse(((SwitchableSettingView) activity.findViewById(R.id.switch_general_keep_screen_on)).isChecked());
        // One tap on the mute row must leave the stored mute setting on.
        mute.performClick();
        assertTrue(prefs.isMuted());
    }

    @Test
    public void transposeAndTuningPickersStoreTheTappedValue() throws Exception {
        Activity activity = open().get();
        LabelSettingsFragment labels = (LabelSettingsFragment) tab(activity, 2);
        TransposeSettingsFragment transpose = child(labels, TransposeSettingsFragment.class, 0);
        TransposeSettingsFragment2 tuning = child(labels, TransposeSettingsFragment2.class, 0);
        transpose.requireView().findViewById(R.id.transpose_item_switch).performClick();
        tuning.requireView().findViewById(R.id.transpose_item_switch).performClick();
        idle();
        // These static calls act as picking a row in each picker: transpose 2 semitones and tuning
        // 432 Hz.
        TransposeSettingsFragment.onTuningSelected(transpose, 2);
        TransposeSettingsFragment2.selectTranspose(tuning, 432);
        // The stores can land after posted or delayed work. The looper is advanced 50 ms at a
        // time, at most 100 steps (5 s of looper time), until both values are seen.
        for (int i = 0; i < 100 && (prefs.getTransposeHeight() != 2 || prefs.getTuning() != 432); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertEquals(2, prefs.getTransposeHeight());
        assertEquals(432, prefs.getTuning());
        // Opening the piano applies the settings; the tuning reaches the engine.
        LabelSettingsFragment.applySettings();
        // The engine gets the tuning asynchronously, so this polls PelroFenStandIn.tuning every 20
        // ms, at most 100 times.
        for (int i = 0; i < 100 && !Integer.valueOf(432).equals(standin.pelrofen.PelroFenStandIn.tuning); i++) {
            Thread.sleep(20);
        }
        assertEquals(Integer.valueOf(432), standin.pelrofen.PelroFenStandIn.tuning);
    }

    @Test
    public void pickerLabelsRunFromMinus24To24AndFrom420To460Hz() {
        Activity activity = open().get();
        // The adapters are built directly with listeners that do nothing.
        TransposeLabelAdapter semitones = new TransposeLabelAdapter(activity, label -> { });
        TuningLabelAdapter hertz = new TuningLabelAdapter(activity, label -> { });
        // 49 entries cover -24..24 inclusive, and value v sits at index v + 24. So 0 is at 24, and
        // 2 is at 26, whose label starts with D; 25 is outside the range and gives -1.
        assertEquals(49, semitones.getItemCount());
        assertEquals(24, semitones.indexOfValue(0));
        assertEquals("D", semitones.getItem(semitones.indexOfValue(2)).getLabel().toString().substring(0, 1));
        assertEquals(-1, semitones.indexOfValue(25));
        // Entries start at 420 Hz, one per hertz, so 440 is index 20; 461 lies past 460 and gives
        // -1.
        assertEquals(20, hertz.indexOfHertz(440));
        assertEquals(-1, hertz.indexOfHertz(461));
    }

    /** The merged node whose text is exactly text, or null. */
    private static SemanticsNode node(SemanticsNode node, String text) {
        // getOrNull yields null when a node has no Text property. A node counts only if it holds
        // exactly one text entry equal to text. The search is depth-first in child order and
        // returns the first hit.
        List<?> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        if (texts != null && texts.size() == 1 && texts.get(0).toString().equals(text)) return node;
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = node(child, text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Native graphics and a 900 x 500 dp screen let the Compose screen lay out and be saved as an
     * image.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w900dp-h500dp")
    public void choosingDualOnTheKeyboardTypeScreenStoresIt() throws Exception {
        // Starting from songs means choosing Dual must change the stored mode.
        prefs.setLastModeUsed("songs");
        Activity activity = open().get();
        tab(activity, 1);
        // The looper is idled forty times across about a second of wall time so the keyboard-type
        // screen can finish composing before it is saved and searched.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            idle();
        }
        PianoFragmentActivityTest.save(activity.getWindow().getDecorView(), new File("target/screens/settings-keyboard-type.png"));

        // This tab's fragment view is a ComposeView; its first child implements ViewRootForTest
        // and owns the semantics tree.
        ComposeView screen = (ComposeView) shown(activity).requireView();
        SemanticsNode dual = node(((ViewRootForTest) screen.getChildAt(0)).getSemanticsOwner().getRootSemanticsNode(), "Dual");
        // Invoking the node's OnClick action directly acts as a click on Dual; if no node reads
        // exactly "Dual", node() returns null and this line throws.
        AccessibilityAction<?> click = SemanticsConfigurationKt.getOrNull(dual.getConfig(), SemanticsActions.INSTANCE.getOnClick());
        ((Function0<?>) click.getAction()).invoke();
        assertEquals("dual", prefs.getLastModeUsed());
        // Choosing a mode closes the settings screen.
        assertTrue(activity.isFinishing());
    }
}
