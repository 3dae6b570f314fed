/*
 * Receives a count of visible white keys.
 */
package obnotix.android.shared.minipiano.fragments;

public interface WhiteKeyCountListener {
  void setNumberOfWhiteKeysVisible(int count);
}
