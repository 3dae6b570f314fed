package app.midi.sampler;

/**
 * Can be used to start and stop the process of sampling a midi file.
 */
public interface SamplerControl {
    /**
     * Set the listener before start, so that onStart receives the total length.
     */
    void setListener(SamplerListener listener);

    void start();

    void stop();
}
