package app.midi.sampler;

import obnotix.android.shared.minipiano.fragments.redesign2018.settings.SettingsCallback;

/**
 * Can be used to start and stop the process of sampling a midi file.
 */
public interface SamplerControl {
    /**
     * Set the listener before start, so that onStart receives the total length.
     */
    void setListener(SettingsCallback listener);

    void start();

    void stop();
}
