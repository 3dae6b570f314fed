package obnotix.android.shared.minipiano;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dolby.dap.DolbyAudioProcessing;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.util.ReflectionHelpers;

import obnotix.android.keychord.R;
import obnotix.android.shared.keychord.MainDashboard;

@RunWith(DolbyControllerTest.AmazonDevice.class)
public class DolbyControllerTest {

    /** Runs the test on a device whose brand is Amazon from before the app starts. */
    public static class AmazonDevice extends RobolectricTestRunner {
        public AmazonDevice(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
            ReflectionHelpers.setStaticField(sandbox.bootstrappedClass(Build.class), "BRAND", "Amazon");
            super.beforeTest(sandbox, method, bootstrappedMethod);
        }
    }

    @Test
    public void sessionFollowsThePreferenceAndIsSuspendedWhileNoScreenIsStarted() {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.key_dolby_enabled), false).commit();
        ActivityController<MainDashboard> screen = Robolectric.buildActivity(MainDashboard.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DolbyActivity.isAmazonDevice);
        DolbyController dolby = DolbyController.getInstance(app);
        DolbyAudioProcessing session = ReflectionHelpers.getField(dolby, "processor");
        assertFalse(session.isEnabled());

        dolby.toggle();
        assertTrue(session.isEnabled());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.key_dolby_enabled), false));

        screen.pause().stop();
        assertTrue(session.isSessionSuspended());
        screen.start();
        assertFalse(session.isSessionSuspended());
    }
}
