/*
 * Tests the about screens through Robolectric: the order of the credit rows, the version shown,
 * the intents their links start, and the text of the locale display screen. open runs an activity
 * through its full setup and drains the main looper, so work posted during creation is done before
 * the asserts. clicked presses an item and unwraps the intent carried inside the chooser it
 * started. The store-link check first registers an activity that handles market: links, and only
 * then expects addresses with that scheme.
 */
package obnotix.android.shared.minipiano.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.config.Customization;
import obnotix.android.shared.minipiano.visualisation.AboutItemView;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * Drains the main looper after setup so that views filled in by posted work are present when
     * the test reads them.
     */
    private static <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void creditsFollowTheComparatorAndTheVersionIsShown() {
        Activity about = open(AboutActivity.class);
        ViewGroup credits = about.findViewById(R.id.credits_container);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < credits.getChildCount(); i++) {
            // Only AboutItemView children are collected; any other view in the container is
            // skipped, so the expected list holds titles alone.
            if (credits.getChildAt(i) instanceof AboutItemView) titles.add(((AboutItemView) credits.getChildAt(i)).getTitle().toString());
        }
        // The expected titles are in alphabetical order, which is the order the test attributes to
        // the comparator.
        assertEquals(List.of("Dexter", "Gson", "Koin", "Piano samples", "Translators"), titles);
        assertEquals("1.0 - 1", ((AboutItemView) about.findViewById(R.id.version_item_view)).getTitle().toString());
    }

    @Test
    public void creditsWithoutTitleComeFirst() {
        // The three items are built with "b", null and "a" as first argument. After sorting with
        // CreditsComparator, the asserts expect the element whose b() is null first, followed by
        // the one whose b() is "a".
        List<b.a.b.a.a.a_2> credits = new ArrayList<>(List.of(new b.a.b.a.a.a_2("b", ""), new b.a.b.a.a.a_2(null, ""), new b.a.b.a.a.a_2("a", "")));
        credits.sort(new CreditsComparator<>());
        assertEquals(null, credits.get(0).b());
        assertEquals("a", credits.get(1).b());
    }

    /** The address the chooser started by a click on the item offers. */
    private static Intent clicked(Activity about, int item) {
        about.findViewById(item).performClick();
        // getNextStartedActivity takes the oldest intent not yet read, so each call to clicked
        // reads the intent of its own click.
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The address is in the chooser's EXTRA_INTENT, not in the chooser intent itself.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void linksOpenTheirAddresses() {
        Activity about = open(AboutActivity.class);
        assertEquals(about.getString(R.string.crowdin_url), clicked(about, R.id.about_help_translate).getDataString());
        assertEquals("http://www.sample-site.example", clicked(about, R.id.about_bosendorfer).getDataString());
        Intent mail = clicked(about, R.id.about_feedback);
        assertEquals(KoinJavaComponent.<Customization>get(Customization.class).getFeedbackEmailAddress(), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // A store app that opens market: links.
        ComponentName store = new ComponentName("com.example.store", "Store");
        // The filter accepts ACTION_VIEW with the default category and the market scheme, and it
        // is attached to a component added to the shadow package manager.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(about.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(about.getPackageManager()).addIntentFilterForActivity(store, filter);
        // Only the start of the address is compared, so anything appended after the referrer is
        // not checked.
        assertTrue(clicked(about, R.id.about_keychord).getDataString().startsWith(
                "market://details?id=obnotix.android.keychord&referrer=utm_source%3DMiniPianoLite%26utm_medium%3DUpgradeToPaid"));
        assertEquals("market://search?q=pub:ExamplePublisher", clicked(about, R.id.other_apps).getDataString());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void localeScreenNamesLanguageAndCountryInEnglish() {
        TextView name = open(LocaleDisplayActivity.class).findViewById(R.id.app_name);
        // The de-rDE qualifier sets the device locale, and the screen is expected to show the
        // language and the country in English, joined by " - ".
        assertEquals("German - Germany", name.getText().toString());
    }
}
