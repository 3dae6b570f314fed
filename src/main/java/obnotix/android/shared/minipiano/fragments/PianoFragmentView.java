/*
 * Operations a piano screen offers its host: reading the keyboard, key info and octave; setting
 * the key range with or without animation, the transposition and per-keyboard mode; refreshing or
 * resetting keys.
 */
package obnotix.android.shared.minipiano.fragments;

import obnotix.android.shared.minipiano.fragments.piano.ChannelTarget;
import obnotix.android.shared.visualpiano.abstracts.PianoKey;
import obnotix.android.shared.visualpiano.implementations.pianos.KeyboardHost;

public interface PianoFragmentView {
  ChannelTarget getKeyInfo(PianoKey key);

  KeyboardHost getPiano();

  int getPianoIndex(PianoFragmentActivity activity);

  int getWhiteKeyCount();

  void onSettingsChanged();

  void refresh();

  void resetKeys();

  void setKeyRange(int start, int end);

  void setKeyRangeAnimated(int start, int end, boolean animated);

  void setPerKeyboard(boolean enabled, boolean animate);

  void setTransposition(int transposition);

  int getOctave();
}
