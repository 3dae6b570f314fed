/*
 * Exercises the song picker, TabbedSongListActivity: listed titles and sort orders, the result for
 * a picked song, and the preview played on the engine. It also covers the category tabs each
 * locale gets and how SongParser turns song JSON into listing items. open() loads the song
 * repository and stores Classical as the last used tab before building the activity, so each test
 * starts on the same list. Tab checks call loadTabs and compare category ids, most of them
 * SongCategoryName ordinals.
 */
package obnotix.android.shared.minipiano.songs.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import obnotix.android.shared.minipiano.fragments.PianoFragmentActivityTest;
import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.config.Customization;
import obnotix.android.shared.minipiano.fragments.redesign2018.tab.TabItem;
import obnotix.android.shared.minipiano.songs.SongParser;
import obnotix.android.shared.minipiano.songs.SongSortOrder;
import obnotix.android.shared.minipiano.songs.dialog.json.SongCategoryName;
import standin.pelrofen.PelroFenStandIn;
import standin.pelrofen.PelroFenStandIn.Kind;

@RunWith(RobolectricTestRunner.class)
public class SongListTest {

    /** The song picker as the piano opens it, on the Classical tab, after the splash screen loaded the songs. */
    private static ActivityController<TabbedSongListActivity> open() {
        Context app = RuntimeEnvironment.getApplication();
        // The repository loads before the activity is built, so the list already has songs when
        // the first tab is shown.
        KoinJavaComponent.<SongListRepository>get(SongListRepository.class).load();
        // The last used tab is stored as an ordinal, so reordering SongCategoryName changes which
        // tab opens.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("tabbed_song_list_last_used", SongCategoryName.Classical.ordinal()).commit();
        ActivityController<TabbedSongListActivity> controller = Robolectric.buildActivity(TabbedSongListActivity.class).setup();
        idle();
        return controller;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    private static String titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        // Titles come out in adapter order, which follows the current sort.
        for (SongListItem item : ((SongListAdapter) list(activity).getAdapter()).getSongs()) titles.add(item.getSong().getTitle());
        return String.join(", ", titles);
    }

    /** The category ids of the tabs the picker builds, recordings last. */
    private static List<Integer> tabs(Activity activity) {
        SongCategoryTabsFragment tabs = (SongCategoryTabsFragment) ((TabbedSongListActivity) activity)
                .getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        List<Integer> ids = new ArrayList<>();
        // loadTabs builds the tab list for the given context, so the locale set by @Config decides
        // the order.
        for (TabItem<?> tab : tabs.loadTabs(activity)) ids.add(tab.getId());
        return ids;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listShowsTheCategorySortsByComposerAndReturnsThePickedSong() throws Exception {
        Activity activity = open().get();
        PianoFragmentActivityTest.save(activity.getWindow().getDecorView(), new File("target/screens/song-list.png"));
        // The three Classical songs start out in alphabetical title order.
        assertEquals("Für Elise, Minuet in G, Ode to Joy", titles(activity));

        // The sort order is held in the activity-scoped SongsViewModel; after the looper runs, the
        // list shows Minuet in G first.
        new ViewModelProvider((TabbedSongListActivity) activity).get(SongsViewModel.class).setSortOrder(SongSortOrder.Composer);
        idle();
        assertEquals("Minuet in G, Für Elise, Ode to Joy", titles(activity));

        // After the composer sort, row 1 is Für Elise. Tapping it finishes the picker with
        // RESULT_OK and fur_elise in the selected_song extra.
        list(activity).findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("fur_elise", shadowOf(activity).getResultIntent().getStringExtra("selected_song"));
    }

    @Test
    public void previewPlaysTheSongOnTheEngineAndStopsOnPause() throws Exception {
        ActivityController<TabbedSongListActivity> controller = open();
        // Cleared so notesOn() counts only the preview's notes.
        PelroFenStandIn.played.clear();
        // Row 0 in the default order is Für Elise, whose first two note-ons must be MIDI 76 then
        // 75.
        list(controller.get()).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.play_button).performClick();
        idle();
        // The preview plays asynchronously, so this waits in 20 ms steps, at most 100 times, for
        // two note-ons.
        for (int i = 0; i < 100 && notesOn() < 2; i++) Thread.sleep(20);
        List<Integer> first = new ArrayList<>();
        for (PelroFenStandIn.Played p : new ArrayList<>(PelroFenStandIn.played)) if (p.kind == Kind.NOTE_ON) first.add(p.note);
        assertEquals(List.of(76, 75), first.subList(0, 2));

        // Once paused, the note-on count must not grow over 700 ms, and the preview player's
        // current song must be null.
        controller.pause();
        int heard = notesOn();
        Thread.sleep(700);
        assertEquals(heard, notesOn());
        assertNull(KoinJavaComponent.<SongPreviewPlayer>get(SongPreviewPlayer.class).getCurrentSong().getValue());
    }

    private static int notesOn() {
        int count = 0;
        // Counts over a copy of played so appends during playback do not disturb the loop.
        for (PelroFenStandIn.Played p : new ArrayList<>(PelroFenStandIn.played)) if (p.kind == Kind.NOTE_ON) count++;
        return count;
    }

    @Test
    @Config(qualifiers = "ja")
    public void japaneseSystemsListJapaneseSongsFirst() {
        // A Japanese locale puts the Japanese tab first, ahead of Classical and Various.
        assertEquals(List.of(SongCategoryName.Japanese.ordinal(), SongCategoryName.Classical.ordinal(), SongCategoryName.Various.ordinal()),
                tabs(open().get()).subList(0, 3));
    }

    @Test
    @Config(qualifiers = "ar")
    public void arabicNeverGetsChristmasAndChinaNoJapanese() throws Exception {
        // With seasonal songs turned off Christmas is listed all year, but not for Arabic.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("key_seasonal", false).commit();
        // isChina is a private field of the Koin-held Customization. It is flipped by reflection
        // and reset in finally, so later tests using the same instance see false.
        java.lang.reflect.Field china = Customization.class.getDeclaredField("isChina");
        china.setAccessible(true);
        Customization customization = KoinJavaComponent.get(Customization.class);
        china.setBoolean(customization, true);
        try {
            // The whole list has no Christmas tab for Arabic and no Japanese tab with isChina set,
            // and ends with id 99.
            assertEquals(List.of(SongCategoryName.Classical.ordinal(), SongCategoryName.Various.ordinal(), 99), tabs(open().get()));
        } finally {
            china.setBoolean(customization, false);
        }
    }

    @Test
    @Config(qualifiers = "in-rID")
    public void indonesianSystemsGetBasuriFirst() {
        // in-rID uses the older language code for Indonesian; Basuri must be the first tab.
        assertEquals(SongCategoryName.Basuri.ordinal(), (int) tabs(open().get()).get(0));
    }

    private static String composers(String json, boolean lastNameOnly) throws Exception {
        List<String> composers = new ArrayList<>();
        // Only the first listing group is read. Each entry is title/category, where getCategory()
        // holds the composer text, as the expected strings show.
        for (SongListItem item : SongParser.Companion.parse(json).toListingItems(RuntimeEnvironment.getApplication(), lastNameOnly).get(0).getSongs()) {
            composers.add(item.getSong().getTitle() + "/" + item.getSong().getCategory());
        }
        return String.join(", ", composers);
    }

    @Test
    public void traditionalIsTranslatedAndLastNamesSkipJr() throws Exception {
        String json = "{\"categories\":[{\"id\":\"Various\",\"songs\":["
                + "{\"id\":\"ode_to_joy\",\"composer\":\"Ludwig van Beethoven\",\"difficulty\":1},"
                + "{\"id\":\"sakura\",\"composer\":\"traditional\",\"difficulty\":2},"
                + "{\"id\":\"jingle_bells\",\"composer\":\"James Lord Pierpont Jr.\",\"difficulty\":1},"
                + "{\"id\":\"no_such_song\",\"composer\":\"Nobody\",\"difficulty\":1}]}]}";
        // no_such_song is dropped. The other three are ordered by title, and lower-case
        // "traditional" comes out as Traditional.
        assertEquals("Jingle Bells/James Lord Pierpont Jr., Ode to Joy/Ludwig van Beethoven, Sakura Sakura/Traditional", composers(json, false));
        // With lastNameOnly the last word is kept, except that Jr. is skipped: Pierpont, not Jr.
        assertEquals("Jingle Bells/Pierpont, Ode to Joy/Beethoven, Sakura Sakura/Traditional", composers(json, true));
    }
}
