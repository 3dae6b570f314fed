/*
 * Presents two keyboards as one KeyboardHost. When the dual keyboard option in AppPreferences is
 * PerKeyboard, key lookups and state changes go to the primary keyboard for index or channel 0 and
 * to the secondary one otherwise. In any other mode, lookups use the primary keyboard and key
 * changes are mirrored to both. Redraws, sustain changes and releasing all keys always reach both
 * keyboards. The option is read on every call, so a mode switch takes effect at once.
 */
package obnotix.android.shared.minipiano.fragments;

import org.koin.java.KoinJavaComponent;

import obnotix.android.shared.minipiano.fragments.redesign2018.settings.KeyboardLayoutMode;
import obnotix.android.shared.minipiano.preferences.AppPreferences;
import obnotix.android.shared.visualpiano.abstracts.PianoKey;
import obnotix.android.shared.visualpiano.implementations.pianos.KeyboardHost;

public final class PerKeyboardPianoDelegate implements KeyboardHost {
  private KeyboardHost primaryPiano;

  private KeyboardHost secondaryPiano;

  /**
   * Fetched from the global Koin container when the delegate is built, so Koin must already be
   * started.
   */
  private AppPreferences preferences = KoinJavaComponent.<AppPreferences>get(AppPreferences.class);

  public PerKeyboardPianoDelegate(KeyboardHost primaryPiano, KeyboardHost secondaryPiano) {
    this.primaryPiano = primaryPiano;
    this.secondaryPiano = secondaryPiano;
  }

  @Override
  public final boolean addScrollListener(PianoKey key) {
    // Always returns true without passing anything to either keyboard.
    return true;
  }

  @Override
  public final PianoKey getKeyByIndex(int index, int x) {
    KeyboardHost piano;
    if (this.preferences.getDualKeyboardInstrumentOption() == KeyboardLayoutMode.PerKeyboard) {
      if (index == 0) {
        piano = this.primaryPiano;
      } else {
        piano = this.secondaryPiano;
      } 
    } else {
      piano = this.primaryPiano;
    } 
    return piano.getKeyByIndex(index, x);
  }

  @Override
  public final void setKeyState(int channel, PianoKey key, boolean pushed) {
    KeyboardHost piano;
    // Keys without a note are ignored, since the mirroring branch needs the note number.
    if (key == null || key.getNote() == null)
      return; 
    if (this.preferences.getDualKeyboardInstrumentOption() == KeyboardLayoutMode.PerKeyboard) {
      if (channel == 0) {
        piano = this.primaryPiano;
      } else {
        piano = this.secondaryPiano;
      } 
      piano.setKeyState(channel, key, pushed);
    } else {
      // Each keyboard resolves its own key from the channel and the note number, and that key gets
      // the new state.
      PianoKey key1 = this.primaryPiano.getKeyByIndex(channel, key.getNote().getNumber());
      this.primaryPiano.setKeyState(channel, key1, pushed);
      PianoKey key2 = this.secondaryPiano.getKeyByIndex(channel, key.getNote().getNumber());
      this.secondaryPiano.setKeyState(channel, key2, pushed);
    } 
  }

  @Override
  public final void postInvalidate() {
    this.primaryPiano.postInvalidate();
    this.secondaryPiano.postInvalidate();
  }

  @Override
  public final void onSustainChanged(boolean newSustainState) {
    this.primaryPiano.onSustainChanged(newSustainState);
    this.secondaryPiano.onSustainChanged(newSustainState);
  }

  @Override
  public final void releaseAllKeys() {
    this.primaryPiano.releaseAllKeys();
    this.secondaryPiano.releaseAllKeys();
  }
}
