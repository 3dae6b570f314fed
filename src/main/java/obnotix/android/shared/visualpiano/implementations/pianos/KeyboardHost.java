/*
 * Operations a touch handler needs from its keyboard view: releasing keys, setting a key's state
 * per pointer, looking keys up by index and passing on sustain changes.
 */
package obnotix.android.shared.visualpiano.implementations.pianos;

import androidx.annotation.Nullable;

import obnotix.android.shared.visualpiano.abstracts.PianoKey;

/**
 * Root view of a keyboard.
 */
public interface KeyboardHost
{
    void releaseAllKeys();
    void postInvalidate();

    void setKeyState(final int pointerId, final PianoKey key, final boolean pressed);
    boolean addScrollListener(PianoKey key);

    @Nullable
    PianoKey getKeyByIndex(int pointerId, int key);

    void onSustainChanged(boolean enabled);
}
