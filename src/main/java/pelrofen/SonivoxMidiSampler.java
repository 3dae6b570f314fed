/*
 * Wraps a native MIDI sampler: create returns a handle, then init prepares it, and failure at
 * either step throws.
 */
package pelrofen;

public class SonivoxMidiSampler {

    private static boolean initialized = true;
    private long handle = 0;

    public SonivoxMidiSampler() {
        if (!initialized) {
            throw new RuntimeException("Could not initialize SonivoxSampler");
        }

        handle = create();

        if (handle == 0) {
            throw new RuntimeException("Could not create SonivoxSampler");
        }

        // The object is never returned when init fails, so the handle is released here, where
        // nothing else could free it.
        if (!init(handle)) {
            release(handle);
            throw new RuntimeException("Could not initialize SonivoxSampler");
        }
    }

    /**
     * Construction ends with a nonzero handle or throws, so no check is done here.
     */
    public final int sampleRate() {
        return getSampleRate(handle);
    }

    public final long getHandle() {
        return this.handle;
    }

    native boolean init(long handle);
    native void release(long handle);
    native long create();
    native int getSampleRate(long handle);
}
