// Stand-in for the Dolby audio processing client (com.dolby.dap, a device service served by no
// registry): see DolbyAudioProcessing.java.
package com.dolby.dap;

/** Told when the client connects to or loses the device's processing, and of its changes. */
public interface OnDolbyAudioProcessingEventListener {
    void onDolbyAudioProcessingClientConnected();

    void onDolbyAudioProcessingClientDisconnected();

    void onDolbyAudioProcessingProfileSelected(DolbyAudioProcessing.PROFILE profile);

    void onDolbyAudioProcessingEnabled(boolean enabled);
}
