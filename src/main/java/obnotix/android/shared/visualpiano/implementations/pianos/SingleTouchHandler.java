/*
 * Handles touch with only one held key. A down presses the key under the finger, a move slides it
 * from key to key, and an up or cancel releases it. A redraw is requested after every event.
 */
package obnotix.android.shared.visualpiano.implementations.pianos;

import android.view.MotionEvent;

import obnotix.android.shared.visualpiano.PianoSettings;
import obnotix.android.shared.visualpiano.abstracts.PianoKey;
import obnotix.android.shared.visualpiano.abstracts.TouchHandler;

public final class SingleTouchHandler extends TouchHandler {

    /**
     * Key currently held, or null when none.
     */
    private PianoKey pressedKey;

    public SingleTouchHandler(final TouchPiano piano) {

        super(piano);
    }

    @Override
    public final boolean handleTouch(final MotionEvent event) {
        boolean result = false;

        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // The raw action is compared, so pointer-down and pointer-up actions of further fingers
        // match none of the branches and are reported as not handled.
        final int action = event.getAction();
        // Only the first pointer's position is used.
        PianoKey key = this.piano.getKeyAt(0, x, y);
        if (action == MotionEvent.ACTION_MOVE) {
            if(this.pressedKey == null)
            {
                if (key != null)
                {
                    this.piano.pressKey(key, 1.0f, PianoSettings.useSharpNames);

                    this.pressedKey = key;
                }

            } else {

                // Sliding off the keys releases the held key.
                if (key == null)
                {
                    this.piano.releaseKey(this.pressedKey);
                    this.pressedKey = null;

                } else {

                    if (this.pressedKey != key)
                    {
                        // User moved onto next key. Release current, press the other.
                        this.piano.releaseKey(this.pressedKey);
                        this.pressedKey = null;

                        this.piano.pressKey(key, 1.0f, PianoSettings.useSharpNames);
                        this.pressedKey = key;
                    }
                }
            }

            result = true;

        } else if (action == MotionEvent.ACTION_DOWN) {

            // A down over a gap presses nothing but is still handled.
            if (key != null)
            {
                this.piano.pressKey(key, 1.0f, PianoSettings.useSharpNames);
                this.pressedKey = key;
            }

            result = true;

        } else if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_CANCEL)
        {
            if (this.pressedKey != null)
            {
                this.piano.releaseKey(this.pressedKey);
                this.pressedKey = null;
            }

            result = true;
        }

            this.piano.postInvalidate();

        return result;
    }
}
