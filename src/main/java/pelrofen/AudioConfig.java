/*
 * Derives the output sample rate and a buffer size in bytes from the device's audio settings,
 * assuming 16-bit stereo samples.
 */
package pelrofen;

import android.content.Context;

final public class AudioConfig {
    public int bufferSizeBytes;
    public int sampleRate;

    private AudioConfig(int sampleRate, int bufferSizeBytes) {
        this.bufferSizeBytes = bufferSizeBytes;
        this.sampleRate = sampleRate;
    }

    public static AudioConfig fromContext(Context context) {
        int sampleRate = new JellyBeanHelper().getSampleRate(context);
        int frameCount = new JellyBeanHelper().getFramesPerBuffer(context);
        int bytesPerSpl = 16 / 8;
        int channelCount = 2;
        // Each frame is 2 bytes times 2 channels, so 256 frames per buffer give 1024 bytes.
        int byteCount = frameCount * bytesPerSpl * channelCount;
        return new AudioConfig(sampleRate, byteCount);
    }
}
