/*
 * Checks that DolbyController drives its audio-processing session from the stored preference, and
 * that it suspends the session while no screen is started. The AmazonDevice runner writes
 * Build.BRAND inside the Robolectric sandbox before each test. The test then swaps the
 * controller's private processor field for a Mockito spy, starts MainDashboard, and verifies the
 * calls the spy receives across toggle, pause and stop, and start.
 */
package obnotix.android.shared.minipiano;

import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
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
            // Build is set on the sandbox's bootstrapped class, the copy that the app's code
            // loads, so the brand has to be written there. It is written before super.beforeTest
            // so the value is already in place for everything the sandbox sets up afterwards.
            ReflectionHelpers.setStaticField(sandbox.bootstrappedClass(Build.class), "BRAND", "Amazon");
            super.beforeTest(sandbox, method, bootstrappedMethod);
        }
    }

    @Test
    public void sessionFollowsThePreferenceAndIsSuspendedWhileNoScreenIsStarted() {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so false is stored before the controller reads it, and the
        // first call the spy should see is setEnabled(false).
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.key_dolby_enabled), false).commit();
        // The session the app opened, watched for the calls the app makes on it; it connects on the
        // main thread's next turn.
        DolbyController dolby = DolbyController.getInstance(app);
        // Only calls made after the spy is put into the field are recorded, which is why the
        // screen is built only after the swap.
        DolbyAudioProcessing session = spy((DolbyAudioProcessing) ReflectionHelpers.getField(dolby, "processor"));
        ReflectionHelpers.setField(dolby, "processor", session);
        ActivityController<MainDashboard> screen = Robolectric.buildActivity(MainDashboard.class).setup();
        // Drains the queued main-thread work in which the session connects, so setEnabled(false)
        // can be verified only after this line.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DolbyActivity.isAmazonDevice);
        verify(session).setEnabled(false);

        // toggle turns the stored false into true, and both the session call and the saved
        // preference are checked.
        dolby.toggle();
        verify(session).setEnabled(true);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.key_dolby_enabled), false));

        screen.pause().stop();
        // verify defaults to exactly one call, so a second suspend would fail here, and
        // restartSession must not have been called until the screen starts again.
        verify(session).suspendSession();
        verify(session, never()).restartSession();
        screen.start();
        verify(session).restartSession();
    }
}
