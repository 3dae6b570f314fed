/*
 * Drives one native synth object bound to a PelroFen sampler. The constructor pushes the delay
 * settings into the sampler and then creates the native object from the sampler pointer. If the
 * sampler is already released, no object is created and pointer stays 0. Every call is
 * synchronized and does nothing when the sampler is released or pointer is 0. release frees the
 * object and zeroes pointer.
 */
package pelrofen;

public class NativeSynth {
    /**
     * Stays zero until init succeeds and again after release; every native call is guarded by it.
     */
    private long pointer;

    private PelroFen sampler;

    public NativeSynth(PelroFen sampler, ArrayPacker generator)  {
        this.sampler = sampler;
        if (sampler.isReleased()) {
            return;
        }

        // The delay settings are applied before init, so they are already in place when the native
        // object is created.
        sampler.applyDelaySettings(generator);
        pointer = init(sampler.getSamplerPointer());
    }

    public final synchronized void silence() {
        if (sampler.isReleased()) {
            return;
        }
        if (pointer != 0) {
            silenceAll(pointer);
        }
    }

    /**
     * Like the other play and stop methods, this one is synchronized.
     */
    public final synchronized void playNote(final int wavePosition, final int key, final float dur,
                               final boolean attack) {
        if (sampler.isReleased()) {
            return;
        }
        if (pointer != 0) {
            play(pointer, wavePosition, key, dur, attack);
        }
    }

    /**
     * Plays the key with wave position 0, duration 0 and attack on.
     */
    public final synchronized void playKey(final int key) {
        if (sampler.isReleased()) {
            return;
        }
        if (pointer != 0) {
            play(pointer, 0, key, 0.0f, true);
        }
    }

    /**
     * keys.length is passed as the count, so the native side receives the whole array. A null
     * array throws here before any native call.
     */
    public final synchronized void playChord(
                                       final int wavePosition,
                                       final int[] keys,
                                       final float dur,
                                       final boolean attack) {
        if (sampler.isReleased()) {
            return;
        }
        if (pointer != 0) {
            playAll(pointer, wavePosition, keys.length, keys, dur, attack);
        }
    }

    public final synchronized void stopNote(final int wavePosition, final int key) {
        if (sampler.isReleased()) {
            return;
        }
        if (pointer != 0) {
            stop(pointer, wavePosition, key);
        }
    }

    public final synchronized void setSustain(boolean sustain) {
        if (sampler.isReleased()) {
            return;
        }
        if (pointer != 0) {
            setSustainPedal(pointer, sustain);
        }
    }

    /**
     * Does not check the sampler, so the native object is freed even after the sampler was
     * released. Zeroing pointer makes repeated calls do nothing.
     */
    public final synchronized void release() {
        if (pointer != 0) {
            destroy(pointer);
            pointer = 0;
        }
    }

    private native long init(long sampler);

    private native void playAll(long nativeData, int wavePosition, int numKeys, int[] keys, float dur, boolean attack);

    private native void destroy(long nativeData);

    private native void silenceAll(long nativeData);

    private native void play(long pointer, int wavePosition, int key, float dur, boolean attack);

    private native void setSustainPedal(long pointer, boolean sustain);

    private native void stop(long pointer, int wavePosition, int key);
}
