// Stand-in for the Dolby audio processing client (com.dolby.dap), the audio effect of some
// devices; no registry serves it and no device is here. A plain stand-in: the devices that have it
// are those whose brand contains "amazon" (elsewhere getDolbyAudioProcessing returns null); it
// holds the session's state (enabled, suspended), connects on the main thread's next turn as a
// service binding would, and tells the listener of the changes. It processes no sound.
package com.dolby.dap;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public final class DolbyAudioProcessing {
    public enum PROFILE { MOVIE, MUSIC, GAME, VOICE }

    private final OnDolbyAudioProcessingEventListener listener;
    private boolean enabled = true;
    private boolean suspended;

    private DolbyAudioProcessing(PROFILE profile, OnDolbyAudioProcessingEventListener listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onDolbyAudioProcessingClientConnected();
            listener.onDolbyAudioProcessingProfileSelected(profile);
        });
    }

    public static DolbyAudioProcessing getDolbyAudioProcessing(Context context, PROFILE profile,
            OnDolbyAudioProcessingEventListener listener) {
        return Build.BRAND.toLowerCase().contains("amazon") ? new DolbyAudioProcessing(profile, listener) : null;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        listener.onDolbyAudioProcessingEnabled(enabled);
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void suspendSession() {
        suspended = true;
    }

    public synchronized void restartSession() {
        suspended = false;
    }

    public synchronized boolean isSessionSuspended() {
        return suspended;
    }
}
