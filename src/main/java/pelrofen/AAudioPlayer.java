/*
 * Opens a native AAudio output and exposes its handle for the sampler engine. The library is
 * loaded once, when the class initializes. A load failure is printed and leaves loaded false, and
 * then every construction throws; construction also throws when init returns 0.
 */
package pelrofen;

/**
 * Player backed by the AAudio API.
 */

public class AAudioPlayer extends Player {
    private static boolean loaded = false;
    static {
        try {
            System.loadLibrary("AAudioPlayer");
            loaded = true;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    native long init();

    public AAudioPlayer() {
        if (!loaded) {
            throw new RuntimeException("Could not initialize AAudioPLayer");
        }

        handle = init();
        if (handle == 0) {
            throw new RuntimeException("Could not initialize AAudioPLayer");
        }
    }

    public final long getHandle() {
        return handle;
    }

    @Override
    public final String apiName() {
        return "AAudioPlayer";
    }
}
