/*
 * Creates a native Oboe output at the given sample rate and exposes its handle; construction
 * throws when init returns 0.
 */
package pelrofen;

/**
 * Player backed by the Oboe audio library.
 */

public class OboePlayer extends Player {
    native long init(int samplerate);

    public OboePlayer(int samplerate) {
        handle = init(samplerate);
        if (handle == 0) {
            throw new RuntimeException("Could not initialize OboePlayer");
        }
    }

    public final long getHandle() {
        return handle;
    }

    @Override
    public final String apiName() {
        return "OboePlayer";
    }
}
