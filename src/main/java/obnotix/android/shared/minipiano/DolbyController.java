/*
 * Process-wide singleton wrapping a Dolby audio processing session with the MUSIC profile, driven
 * by DolbyActivity. The processor's listener callbacks set clientConnected, and every session call
 * requires it. Resuming restarts only a session this class suspended, and only while the
 * key_dolby_enabled preference (default true) is on. toggle flips that preference and applies it.
 * Exceptions go to the static errorListener when one is set.
 */
package obnotix.android.shared.minipiano;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dolby.dap.DolbyAudioProcessing;
import com.dolby.dap.OnDolbyAudioProcessingEventListener;


import pelrofen.SynthManager;
import obnotix.android.keychord.R;

public final class DolbyController
        implements OnDolbyAudioProcessingEventListener
{
    private Context appContext;
    private DolbyAudioProcessing processor;

    public static SynthManager.Logger errorListener;

    private boolean initialized = false;
    private boolean clientConnected;
    private boolean wasSuspended;

    public static DolbyController getInstance(Context context) {
        // Created once. If the factory call throws, the instance keeps a null processor and later
        // calls return it without retrying, so every session method does nothing.
        if (instance == null) {
            // Stores the application context, not the one passed in.
            instance = new DolbyController(context.getApplicationContext());
            try {
                instance.clientConnected = false;
                instance.processor = DolbyAudioProcessing.getDolbyAudioProcessing(
                        instance.appContext,
                        DolbyAudioProcessing.PROFILE.MUSIC,
                        instance
                );
            } catch (Exception ex) {
                ex.getMessage();
                if (errorListener != null) {
                    errorListener.error(ex);
                }
            }
        }

        return instance;
    }

    private DolbyController(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public final void suspendSession() {
        try {
            if (processor != null && clientConnected) {
                // Set before the call, so even a suspend that throws lets a later resume attempt a
                // restart.
                wasSuspended = true;
                processor.suspendSession();
            }
        } catch (Exception ex) {
            ex.getMessage();
            if (errorListener != null) {
                errorListener.error(ex);
            }
        }
    }

    public final void resumeSession() {
        try {
            // Requires an earlier suspend. The first start after creation has wasSuspended false
            // and restarts nothing.
            if (processor != null && clientConnected && wasSuspended) {
                final boolean dolbyEnabled = PreferenceManager.getDefaultSharedPreferences(appContext)
                        .getBoolean(appContext.getString(R.string.key_dolby_enabled), true);

                // With the preference off, wasSuspended stays true, so the next resume after
                // re-enabling still restarts.
                if (dolbyEnabled) {
                    processor.restartSession();
                    wasSuspended = false;
                }
            }
        } catch (Exception ex) {
            ex.getMessage();
            if (errorListener != null) {
                errorListener.error(ex);
            }
        }

    }

    /**
     * Applies the key_dolby_enabled preference's value to a connected session.
     */
    private void setEnabled(boolean enabled) {
        try {
            if (processor != null && clientConnected) {
                processor.setEnabled(enabled);
            }
        } catch (Exception ex) {
            if (errorListener != null) {
                errorListener.error(ex);
            }
        }
    }

    /**
     * Flips the key_dolby_enabled preference and applies it to a connected session.
     */
    public final void toggle() {
        // Defaults to true before negating, so the first toggle with no stored value writes false.
        // apply saves asynchronously, and setEnabled is then called with the new value.
        final boolean enabled = !PreferenceManager.getDefaultSharedPreferences(appContext)
                .getBoolean(appContext.getString(R.string.key_dolby_enabled), true);
        PreferenceManager.getDefaultSharedPreferences(appContext).edit()
                .putBoolean(appContext.getString(R.string.key_dolby_enabled), enabled).apply();
        setEnabled(enabled);
    }

    /** OnDolbyAudioProcessingEventListener implementation **/

    @Override
    public final void onDolbyAudioProcessingClientConnected() {
        clientConnected = true;

        // On connect only a disabled preference is pushed, via setEnabled(false). When the
        // preference is enabled, no call is made.
        final boolean dolbyEnabled = PreferenceManager.getDefaultSharedPreferences(appContext)
                .getBoolean(appContext.getString(R.string.key_dolby_enabled), true);

        try {
            if (!dolbyEnabled) {
                if (processor != null && clientConnected) {
                    processor.setEnabled(false);
                }
            }
        } catch (Exception ex) {
            ex.getMessage();
            if (errorListener != null) {
                errorListener.error(ex);
            }
        }

    }

    @Override
    public final void onDolbyAudioProcessingClientDisconnected() {
        clientConnected = false;
    }

    @Override
    public final void onDolbyAudioProcessingProfileSelected (DolbyAudioProcessing.PROFILE profile) {
    }

    @Override
    public final void onDolbyAudioProcessingEnabled (boolean enabled) {
    }

    /**
     * Lazily set by getInstance and never reset here.
     */
    private static DolbyController instance = null;
}
