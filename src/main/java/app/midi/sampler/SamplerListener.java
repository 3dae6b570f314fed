package app.midi.sampler;

/**
 * Receives the start and progress callbacks of a sampling run.
 */
public interface SamplerListener {
    /// Called when sampling starts
    void onStart(long length);

    /// Called as the sampling progresses
    void onProgress(long ms);
}
