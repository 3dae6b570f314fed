/*
 * Estimates how many bytes audio of a given length takes, using one fixed bit rate per format.
 */
package pelrofen;

final public class AudioFormats {

    public final static int bytesFor(AudioFormat format, float durationSeconds) {
        int bitsPerSecond = 1411200; // default wave bit rate (bps)
        if (format == AudioFormat.AAC) {
            bitsPerSecond = 160000; // bps
        } else if (format == AudioFormat.MP3) {
            bitsPerSecond = 180000; // bps
        }
        // For AAC, 160000 / 8 = 20000 bytes per second, so 2.5 seconds gives 50000 bytes.
        int bitsPerMs = bitsPerSecond / 8; // Bytes per second
        return (int) (bitsPerMs * durationSeconds);
    }

    public enum AudioFormat {
        WAV,
        AAC,
        MP3
    }

}
