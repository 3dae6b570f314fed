/*
 * A Player whose constructor asks native code for an OpenSL ES player, passing the enable flag,
 * the buffer size and the device's SDK level, and throws RuntimeException if it gets a zero
 * handle.
 */
package pelrofen;

import android.os.Build;

public class OpenSLESPlayer extends Player {

    private static boolean initialized = true;

    public OpenSLESPlayer(boolean enable, int bufferSize) {
        if (!initialized) {
            throw new RuntimeException("Could not initialize openSLESPLayer");
        }
        // Storing the result in the inherited field lets Player's getters reach the native state.
        this.handle = init(enable, bufferSize, Build.VERSION.SDK_INT);
        if (this.handle == 0) {
            throw new RuntimeException("Could not initialize openSLESPLayer");
        }
    }

    @Override
    public final String apiName() {
        return "OpenSLESPlayer";
    }

    public final long getHandle() {
        return this.handle;
    }

    native long init(boolean setEbuf, int bufferSize, int buildSdk);
}
