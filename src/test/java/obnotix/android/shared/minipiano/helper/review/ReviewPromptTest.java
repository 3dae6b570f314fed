/*
 * Checks the rating prompt on the piano settings screen and the cooldown it reads from the
 * remote_config preferences. promptsShown opens a new settings activity, taps the first tab and
 * counts visible prompt views across the whole view tree. Two calls in a row therefore show
 * whether the prompt returns within the cooldown.
 */
package obnotix.android.shared.minipiano.helper.review;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.MiniPianoApp;
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.PianoSettingsActivity;
import obnotix.android.shared.region.AudioConfig;

@RunWith(RobolectricTestRunner.class)
public class ReviewPromptTest {

    /** How many rating prompts the instrument tab of a newly opened piano settings screen shows. */
    static int promptsShown() {
        Activity settings = Robolectric.buildActivity(PianoSettingsActivity.class).setup().get();
        ((ViewGroup) settings.findViewById(R.id.tabbed_activity_linearbuttonbar)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shown(settings.getWindow().getDecorView());
    }

    static int shown(View view) {
        // A view counts only if it has the prompt id and isShown(), which also needs every
        // ancestor visible; the recursion adds up the counts of all descendants.
        int count = view.getId() == R.id.prompt_view && view.isShown() ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) count += shown(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    @Test
    public void theRatingPromptShowsOnceAndNotAgainWithinTheCooldown() throws Exception {
        // Registering com.android.vending in the shadow package manager makes the Play Store
        // appear installed.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        // setBoolean(null, ...) works because initialized is static; resetting it to false lets
        // the app's start-up work run again in this test.
        java.lang.reflect.Field initialized = MiniPianoApp.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);

        // The first opening shows one prompt; the second, straight after, is inside the cooldown
        // and shows none.
        assertEquals(1, promptsShown());
        assertEquals(0, promptsShown());
    }

    @Test
    public void theCooldownIsTheConfiguredDaysOrThreeWhenUnsetOrNotPositive() {
        // Mode 0 is MODE_PRIVATE. The same prompt object reports each newly committed value, so
        // getCooldownDays reads the key on every call.
        SharedPreferences remote = RuntimeEnvironment.getApplication().getSharedPreferences("remote_config", 0);
        ReviewPrompt prompt = new ReviewPrompt(new AudioConfig(RuntimeEnvironment.getApplication()));
        assertEquals(3, prompt.getCooldownDays());
        remote.edit().putLong("rmc_cooldown_days_review", 7).commit();
        assertEquals(7, prompt.getCooldownDays());
        // 0 is not positive, so the value falls back to 3.
        remote.edit().putLong("rmc_cooldown_days_review", 0).commit();
        assertEquals(3, prompt.getCooldownDays());
    }
}
