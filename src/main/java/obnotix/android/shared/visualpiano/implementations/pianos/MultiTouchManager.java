/*
 * A PointerTouchHandler that can also hand out PianoNoteListener objects. These turn external note
 * events, addressed by key id, into presses and releases on the same TouchPiano. Each listener
 * callback catches and logs its own exceptions, so an exception from the piano does not reach the
 * caller.
 */
package obnotix.android.shared.visualpiano.implementations.pianos;

import java.util.ArrayList;
import java.util.List;

import obnotix.android.shared.region.ErrorLogger;
import obnotix.android.shared.visualpiano.KeyRegionList;
import obnotix.android.shared.visualpiano.abstracts.KeyboardListener;
import obnotix.android.shared.visualpiano.abstracts.PianoKey;

public final class MultiTouchManager extends PointerTouchHandler {

    public MultiTouchManager(final TouchPiano piano) {

        super(piano);
    }

    /**
     * Returns a new object on each call; they all compare equal because equality goes by piano.
     */
    public final PianoNoteListener createNoteListener()
    {
        return new PianoNoteListener(this.piano);
    }

    final class PianoNoteListener implements KeyboardListener {

        public PianoNoteListener(final TouchPiano piano) {

            this.piano = piano;
        }

        private MultiTouchManager owner =
                MultiTouchManager.this;

        private TouchPiano piano;

        /**
         * The pid is taken as a key id: the key with that id is released, and an unknown id does
         * nothing.
         */
        @Override
        public final void onNoteChanged(final int pid)  {

            try {

                this.piano.releaseKeyByIndex(pid);

            } catch (Exception exception) {

                exception.printStackTrace();

                ErrorLogger.logException(exception);
            }
        }

        /**
         * Presses the key whose id is pid, passing velocity and fromFinger on to the piano's
         * listener.
         */
        @Override
        public final void onNoteMoved(final int pid,
                                      final float velocity,
                                      boolean fromFinger)
                {
                    try {

                        this.piano.pressKeyByIndex(pid, velocity, fromFinger);

                    } catch (Exception exception) {

                        exception.printStackTrace();

                        ErrorLogger.logException(exception);
                    }
                }

        @Override
        public final boolean equals(Object obj)
        {
            try {
                // Two listeners are equal when they wrap equal pianos, so a collection holds at
                // most one listener per piano; hashCode matches this.
                if (obj instanceof PianoNoteListener)
                {
                    return this.piano.equals(((PianoNoteListener) obj).piano);
                }

            } catch (Exception exception) {
                exception.printStackTrace();

                ErrorLogger.logException(exception);
            }

            return false;
        }

        @Override
        public final void onReset() {

            try {

                KeyRegionList container = piano.getKeyContainer();

                if (container != null) {

                    // Iterates over a snapshot of the active keys, so releasing them cannot
                    // disturb the loop.
                    List<PianoKey> keys = new ArrayList<>(
                            container.getActiveRegions());

                    for (PianoKey key : keys)
                    {
                        this.piano.releaseKey(key);
                        this.piano.releaseKey(key);
                    }
                }

            } catch (Exception exception) {

                exception.printStackTrace();

                ErrorLogger.logException(exception);
            }
        }

        @Override
        public final void onEnabledChanged(final boolean enabled)
        {
            try {

                // An enabled change is forwarded to the piano as a sustain change.
                this.piano.onSustainChanged(enabled);

            } catch (Exception exception) {

                exception.printStackTrace();

                ErrorLogger.logException(exception);
            }
        }

        @Override
        public final int hashCode() {
            try {

                return this.piano.hashCode();

            } catch (final Exception exception) {

                exception.printStackTrace();

                ErrorLogger.logException(exception);
            }
            // Returned only if the piano's hashCode threw.
            return 0;
        }
    }
}
