/*
 * Base for players that wrap a native handle. Each getter first checks that the handle is nonzero
 * and only then calls native code; otherwise it returns an empty string, or -1 for numbers.
 */
package pelrofen;

public abstract class Player {
    /**
     * Zero means no native player exists; the subclass constructor shown sets it and throws rather
     * than keep zero.
     */
    protected long handle = 0;

    public final String getStats() {
        if (handle != 0) {
            return stats(handle);
        }
        return "";
    }

    public final String getAudioApi() {
        if (handle != 0) {
            return audioApi(handle);
        }
        return "";
    }

    /**
     * The -1 result signals that no native player exists.
     */
    public final int getOutputSampleRate() {
        if (handle != 0) {
            return outputSampleRate(handle);
        } else {
            return -1;
        }
    }

    public final int getBufferSize() {
        if (handle != 0) {
            return bufferSize(handle);
        } else {
            return -1;
        }
    }

    public final long getProcessedAudioMs() {
        if (handle != 0) {
            return processedAudioMs(handle);
        } else {
            return -1;
        }
    }

    public final long getActiveMs() {
        if (handle != 0) {
            return activeMs(handle);
        } else {
            return -1;
        }
    }

    public abstract String apiName();

    native String audioApi(long handle);

    native String stats(long handle);

    native int outputSampleRate(long handle);

    native int bufferSize(long handle);

    native long processedAudioMs(long handle);

    native long activeMs(long handle);
}
