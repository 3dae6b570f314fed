/*
 * Creates a native object from a sampler's and MIDI synth's pointers, a path, a buffer size and
 * the log's long array; start and destroy pass its pointer to native code. destroy also queues the
 * sampler's release, so the sampler is unusable afterwards.
 */
package pelrofen;

import pelrofen.metrics.MetricsLog;

public abstract class PelroFenFileCallback {

    private long nativePointer;
    private PelroFen sampler;


    public PelroFenFileCallback(PelroFen sampler, String path, MetricsLog log, int bufferSize) {
        this.sampler = sampler;
        // The int bufferSize widens to double for the native call.
        nativePointer = init(sampler.getSamplerPointer(), sampler.getMidiPointer(), path, bufferSize, log.toLongArray());

        if (nativePointer == 0) {
            throw new RuntimeException("nativePointer == 0");
        }
    }

    public void start() {
        start(nativePointer);
    }

    public abstract void progress(long frameNumber);

    public void destroy() {
        destroy(nativePointer);
        sampler.releaseAsync();
    }

    native long init( long samplerPointer, long midiPointer, String path, double bufferSize, long[] data);

    native void start( long nativePointer);

    native void destroy( long nativePointer);
}
