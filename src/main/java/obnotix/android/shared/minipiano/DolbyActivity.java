/*
 * Base activity that, only on devices whose brand contains "amazon", shares one DolbyController
 * across all subclasses. A static count of started activities, guarded by a single lock, resumes
 * the Dolby session when the first activity starts and suspends it when the last one stops. On
 * other devices every lifecycle hook does nothing beyond calling super.
 */
package obnotix.android.shared.minipiano;

import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import pelrofen.SynthManager;

public class DolbyActivity extends AppCompatActivity {
    private static DolbyController dolbyController;
    public static SynthManager.Logger logger;
    /**
     * Computed once at class load from the lower-cased brand.
     */
    public static final boolean isAmazonDevice = Build.BRAND.toLowerCase().contains("amazon");
    private static int startedCount = 0;
    private static boolean dolbyEnabled = true;
    private static Object lock = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isAmazonDevice) {
            return;
        }

        synchronized (lock) {
            if (dolbyEnabled) {
                try {
                    // getInstance returns the one shared controller. If it throws, the field keeps
                    // its previous value, and while that is null updateDolbyState does nothing.
                    dolbyController = DolbyController.getInstance(this.getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (logger != null) {
                        logger.error(e);
                    }
                }
            }
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        if (!isAmazonDevice) {
            return;
        }
        synchronized (lock) {
            // Incremented before the update, so the first activity to start sees a count of 1.
            startedCount++;
            updateDolbyState(true);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if (!isAmazonDevice) {
            return;
        }
        synchronized (lock) {
            startedCount--;
            updateDolbyState(false);
        }
    }

    private static void updateDolbyState(boolean started)
    {
        synchronized (lock) {
            if (isAmazonDevice && dolbyEnabled) {
                int count = startedCount;   // redundant, but syntactic sugar for readability in the next if block:
                try {
                    if (dolbyController != null) {
                        // suspend the session when the last activity stops,
                        // resume it when the first activity starts
                        if ((count == 0 && !started) || (count == 1 && started)) {
                            if (started) {
                                dolbyController.resumeSession();
                            } else {
                                dolbyController.suspendSession();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (logger != null) {
                        logger.error(e);
                    }
                }
            }
        }
    }
}
