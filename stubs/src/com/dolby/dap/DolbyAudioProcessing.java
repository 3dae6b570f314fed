// Stand-in for the Dolby audio processing client (com.dolby.dap), the audio effect of some
// devices; no registry serves it and no device is here. A plain stand-in: the devices that have it
// are those whose brand contains "amazon" (elsewhere getDolbyAudioProcessing returns null); it
// connects on the main thread's next turn as a service binding would, and tells the listener when
// it is switched on or off. It processes no sound, so a suspended session has nothing to hold.
package com.dolby.dap;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public final class DolbyAudioProcessing {
    public enum PROFILE { MOVIE, MUSIC }

    private final OnDolbyAudioProcessingEventListener listener;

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

    public void setEnabled(boolean enabled) {
        listener.onDolbyAudioProcessingEnabled(enabled);
    }

    public void suspendSession() {
    }

    public void restartSession() {
    }
}
