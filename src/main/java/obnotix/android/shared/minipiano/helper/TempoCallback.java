/*
 * Receives tempo values in beats per minute from tap detection.
 */
package obnotix.android.shared.minipiano.helper;

public interface TempoCallback {
    public void onBpmChanged(int bpm);
}
