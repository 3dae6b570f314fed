/*
 * Callbacks for key range changes, touched keys and per-keyboard mode switches.
 */
package obnotix.android.shared.minipiano.fragments;

public interface PianoFragmentListener {
  void onKeyRangeChanged(int start, int end);

  void onKeyTouched(int channel, int note, float velocity, boolean pressed);

  void onPerKeyboardChanged(boolean perKeyboard);
}
