/*
 * Tracks which key each touch pointer holds and turns down, up, move and cancel events into
 * presses and releases on the TouchPiano. handleTouch wraps processEvent, which routes each action
 * to pressKeyForPointer, releaseKeyForPointer or releaseAllPointers. Those helpers keep the
 * activeKeys table in step with the piano. If processing throws, every held key is released and a
 * redraw is requested.
 */
package obnotix.android.shared.visualpiano.implementations.pianos;

import android.view.MotionEvent;

import androidx.annotation.Nullable;

import obnotix.android.shared.region.ErrorLogger;
import obnotix.android.shared.visualpiano.PianoSettings;
import obnotix.android.shared.visualpiano.abstracts.PianoKey;
import obnotix.android.shared.visualpiano.abstracts.TouchHandler;

public class PointerTouchHandler extends TouchHandler {

    /**
     * Key held by each pointer, indexed by pointer id; with 20 slots, only pointer ids 0 to 19 can
     * be tracked.
     */
    private PianoKey[] activeKeys =
            new PianoKey[20];

    public PointerTouchHandler(final TouchPiano piano) {

        super(piano);
    }

    @Override
    public final boolean handleTouch(final MotionEvent event) {

        boolean result;

        try {

            result = this.processEvent(event);

        } catch (final Exception exception) {

            exception.getMessage();

            ErrorLogger.logException(exception);

            // Releasing all pointers after a failure leaves no key stuck down when the table may
            // be out of step.
            this.releaseAllPointers();

            this.piano.postInvalidate();

            result = false;
        }

        return result;
    }

    /**
     * Synchronized so that events handled from different threads cannot interleave their updates
     * to activeKeys.
     */
    private synchronized boolean processEvent(final MotionEvent event)
    {
        boolean result = true;

        PianoKey key;
        int pid;
        final int
                action = event.getAction(),
                actionMasked = event.getActionMasked();

        switch (actionMasked)
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:

                pid = event.getPointerId(
                        pointerIndex(event, action, actionMasked));

                key = this.findKeyAt(event,
                        pointerIndex(event, action, actionMasked));

                // A down over a gap presses nothing but still counts as handled.
                if (key != null) {

                    this.pressKeyForPointer(key, pid);
                }

                break; // Accept

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:

                pid = event.getPointerId(
                        pointerIndex(event, action, actionMasked));

                this.releaseKeyForPointer(pid);

                break;

            // For a move, every pointer is re-checked, subject to the checks inside the helpers. A
            // free pointer over a key presses it, and a pointer over no key has its key released.
            // A pointer on a different key releases the old key before pressing the new one, while
            // staying on the same key does nothing.
            case MotionEvent.ACTION_MOVE:

                key = null;

                for (int i = 0; i < event.getPointerCount(); ++i)
                {
                    pid = event.getPointerId(i);

                    key = this.findKeyAt(event, i);

                    PianoKey current = this.activeKeys[pid];

                    if (current == null)
                    {
                        if (key != null) {

                            pressKeyForPointer(key, pid);
                        }
                        continue;
                    }

                    if (key == null)
                    {
                        this.releaseKeyForPointer(pid);

                        continue;
                    }

                    if (current != key)
                    {
                        this.releaseKeyForPointer(pid);

                        this.pressKeyForPointer(key, pid);
                    }
                }

                break;

            case MotionEvent.ACTION_CANCEL:

                this.releaseAllPointers();

                break;

            // Other actions, such as ACTION_OUTSIDE, are reported as not handled.
            default:

                event.toString();

                result = false;
        }

        return result;
    }

    @Nullable
    private PianoKey findKeyAt(final MotionEvent event, final int pointerIndex) {

        int x = (int)event.getX(pointerIndex);
        int y = (int)event.getY(pointerIndex);

        return this.piano.getKeyAt(0, x, y);
    }

    /**
     * Index of the pointer the action refers to, or -1 for other actions.
     */
    private static int pointerIndex(final MotionEvent motionEvent,
                                    final int motionEventAction,
                                    final int motionEventActionMasked)
    {
        final int result;

        switch (motionEventActionMasked)
        {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_DOWN:

                result = motionEvent.getActionIndex();

                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:

                // The pointer index sits in the action's high byte: an action of 0x0105 is
                // ACTION_POINTER_DOWN with index (0x0100 >> 8) = 1.
                result = (((motionEventAction & MotionEvent.ACTION_POINTER_INDEX_MASK)) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);

                break;

            default:

                result = -1;
        }

        return result;
    }

    private void pressKeyForPointer(final PianoKey key, final int pointerId)
    {
        if (key == null)
            return;

        // Dimmed keys are skipped and the pointer's slot is left as it was. Otherwise the key is
        // pressed at velocity 1.0, with PianoSettings.useSharpNames as the fromFinger argument.
        if (!key.isDimmed())
        {
            this.piano.pressKey(key, 1.0f, PianoSettings.useSharpNames);

            final PianoKey previous = this.activeKeys[pointerId];
            this.activeKeys[pointerId] = key;

        } else {

            String.format("key %d is already pressed (pid %d)",
                    key.getNote().getNumber(), pointerId);
        }
    }

    private void releaseKeyForPointer(int pointerId) {
        PianoKey key = this.activeKeys[pointerId];
        if (key == null)
            return;

        // Only a key that reports isDimmed is released and its slot cleared; otherwise the slot
        // keeps the key.
        if (key.isDimmed())
        {
            this.piano.releaseKey(key);

            this.activeKeys[pointerId] = null;

        } else {

            String.format("key %d is already unpressed (pid %d)",
                    key.getNote().getNumber(), pointerId);
        }
    }

    private void releaseAllPointers()
    {
        // Unlike releaseKeyForPointer, this releases every held key without the isDimmed check.
        for (int i = 0; i < 20; ++i) {

            final PianoKey key = this.activeKeys[i];
            if (key != null)
            {
                this.piano.releaseKey(key);
                this.activeKeys[i] = null;
            }
        }
    }
}
