/*
 * Application that opens a Dolby audio processing session with the MOVIE profile at startup and
 * tracks its connected state through listener events. An inner lifecycle tracker records resumed
 * activities by class name under the app's lock. It restarts the session on every resume and
 * suspends it after a stop leaves no names recorded. Restart and suspend reach the processor only
 * when it was created and has reported a connection.
 */
package obnotix.android.shared.minipiano;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.dolby.dap.DolbyAudioProcessing;
import com.dolby.dap.OnDolbyAudioProcessingEventListener;

import java.util.ArrayList;
import java.util.List;

import obnotix.android.shared.minipiano.helper.AppUtils;

/** Tracks the resumed activities of the app and restarts or suspends the
 * Dolby audio processing session accordingly.
 */
public class DolbyApp
        extends Application
        implements OnDolbyAudioProcessingEventListener
{
    /** private nested class for tracking all activities within the app by overriding their lifecycle callbacks **/
    private final class ActivityTracker
            implements Application.ActivityLifecycleCallbacks {

        /** reference to to the application **/
        private DolbyApp app;

        /** builds tracker callbacks **/
        ActivityTracker() {
            // Keeps the enclosing application, whose lock and activity list the callbacks share.
            app = DolbyApp.this;
        }

        /** tracking callbacks **/
        @Override
        public final void onActivityResumed(Activity activity) {
            synchronized (app.lock) {
                String name = activity.getClass().getName();
                // Names are stored once per class, so two instances of one activity class count as
                // one entry.
                if (!app.activeActivities.contains(name)) {
                    app.activeActivities.add(name);
                    app.activeActivities.toString();
                }
                // restart the session whenever an activity is resumed
                app.restartDolbySession();
            }
        }

        @Override
        public final void onActivityStopped (Activity activity) {
            synchronized (app.lock) {
                String name = activity.getClass().getName();
                // Removal happens on stop, not pause. Stopping either instance of a class removes
                // its single entry.
                if (app.activeActivities.contains(name)) {
                    app.activeActivities.remove(name);
                    app.activeActivities.toString();
                }
                // Suspends only once no class name remains.
                if (app.isNoActivityResumed()) {
                    app.suspendDolbySession();
                }
            }
        }

        @Override
        public final void onActivityCreated (Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public final void onActivityStarted (Activity activity) {
        }

        @Override
        public final void onActivityPaused (Activity activity) {
        }

        @Override
        public final void onActivitySaveInstanceState (Activity activity, Bundle outState) {
        }

        @Override
        public final void onActivityDestroyed (Activity activity) {
        }

    }

    /** lock for safe threading; initialized after super.onCreate() is called **/
    private Object lock = null;

    /** list for tracking all the resumed activities **/
    private final List<String> activeActivities = new ArrayList<>();

    /** instance of the native Dolby interface **/
    private DolbyAudioProcessing dolbyProcessor = null;

    /** has been set by event **/
    private boolean dolbyClientConnected = false;

    /** instance of the context tracker **/
    private ActivityTracker activityTracker = new ActivityTracker();

    @Override
    public void onCreate() {
        super.onCreate();
        // Uses the same monitor as the synchronized block below. It is set before the tracker is
        // registered, so the callbacks never synchronize on null.
        lock = this;

        synchronized(this) {
            registerActivityLifecycleCallbacks(activityTracker);
        }

        // Runs after registration. Until the connected event arrives, dolbyClientConnected stays
        // false and session calls are skipped.
        initDolby();

    }

    /** @return whether no activity is resumed **/
    public final boolean isNoActivityResumed() {
        // Called by the tracker while it holds the lock.
        final boolean noActivityRunning = activeActivities.isEmpty();
        activeActivities.toString();
        return noActivityRunning;
    }

    private boolean initDolby() {
        try {
            dolbyProcessor = DolbyAudioProcessing.getDolbyAudioProcessing(
                    this,
                    DolbyAudioProcessing.PROFILE.MOVIE,
                    this
            );
        } catch (IllegalStateException e) {
            Log.getStackTraceString(e);
        } catch (IllegalArgumentException e) {
            Log.getStackTraceString(e);
        } catch (RuntimeException e) {
           Log.getStackTraceString(e);
        }

        // A failed or throwing factory call leaves dolbyProcessor null, so a toast is shown and
        // false is returned.
        if (dolbyProcessor == null) {
            AppUtils.showToast(this, "Dolby Audio Processing can't be instantiated on this device.");
            return false;
        } else {
            // The connection is reported later through onDolbyAudioProcessingClientConnected.
            dolbyClientConnected = false;
            return true;
        }
    }

    public final void restartDolbySession() {
        if (dolbyProcessor != null) {
            if (dolbyClientConnected) {

                try {
                    // IllegalStateException and other runtime exceptions are caught, so a failed
                    // restart never reaches the lifecycle callback.
                    dolbyProcessor.restartSession();
                } catch (IllegalStateException ise) {
                    Log.getStackTraceString(ise);
                } catch (RuntimeException re) {
                    Log.getStackTraceString(re);
                }
            }
        }
    }

    public final void suspendDolbySession() {
        if (dolbyProcessor != null) {
            if (dolbyClientConnected) {
                try {
                    dolbyProcessor.suspendSession();
                } catch (IllegalStateException ise) {
                    Log.getStackTraceString(ise);
                } catch (RuntimeException re) {
                    Log.getStackTraceString(re);
                }
            }
        }
    }

    /** OnDolbyAudioProcessingEventListener implementation **/
    @Override
    public void onDolbyAudioProcessingClientConnected() {
        // Enables restart and suspend calls from here on.
        dolbyClientConnected = true;
    }

    @Override
    public void onDolbyAudioProcessingClientDisconnected() {
        dolbyClientConnected = false;
    }

    @Override
    public void onDolbyAudioProcessingProfileSelected(DolbyAudioProcessing.PROFILE profile) {
    }

    @Override
    public void onDolbyAudioProcessingEnabled(boolean bool) {
    }

}
