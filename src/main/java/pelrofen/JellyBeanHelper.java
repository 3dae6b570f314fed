/*
 * Reads the device's output frames per buffer and output sample rate from AudioManager properties.
 * When a property is missing or not positive, it falls back to 256 frames or 44100.
 */
package pelrofen;

import android.content.Context;
import android.media.AudioManager;

public class JellyBeanHelper {


    /**
     * Example: a missing property or "0" returns 256, and "192" returns 192. A non-numeric value
     * throws NumberFormatException from parseInt.
     */
    public int getFramesPerBuffer(Context context) {
        int bufferSize;

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        String val = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);

        if (val != null) {
            bufferSize = Integer.parseInt(val);
        } else {
            return 256;
        }

        if (bufferSize > 0) {
            return bufferSize;
        }

        return 256;
    }

    /**
     * Follows the same rules as getFramesPerBuffer, with 44100 as the fallback.
     */
    public int getSampleRate(Context context) {
        int sampleRate;

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        String val = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);

        if (val != null) {
            sampleRate = Integer.parseInt(val);
        } else {
            return 44100;
        }

        if (sampleRate > 0) {
            return sampleRate;
        }

        return 44100;
    }

    public void displayDeviceInfo(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        String val = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);

        if (val != null) {
            Integer.parseInt(val);
        }

        audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
    }

}
