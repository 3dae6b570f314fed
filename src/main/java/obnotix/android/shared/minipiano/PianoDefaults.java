/*
 * Static, app-wide defaults: a C4–C5 starting range, the A0–C8 piano range, the touch render mode,
 * a key mapping that stays null until assigned, and the factory for overflow menu actions. Apart
 * from the KeyboardMode constants, the fields are non-final and can be reassigned.
 */
package obnotix.android.shared.minipiano;

import obnotix.android.shared.minipiano.devices.MidiDeviceManager;
import obnotix.android.shared.minipiano.dispatch.ActionDispatcher;
import obnotix.android.shared.visualpiano.implementations.pianos.TouchPiano;
import obnotix.apollo.base.Note;

public final class PianoDefaults {
    public static Note defaultStartNote = Note.parse("C4");
    public static Note defaultEndNote = Note.parse("C5");

    public static Note pianoMinNote = Note.parse("A0");
    public static Note pianoMaxNote = Note.parse("C8");

    public static TouchPiano.RenderMode touchMode = TouchPiano.RenderMode.HighRes;

    public static MidiDeviceManager keyMapping = null;

    /**
     * Makes the overflow menu actions of this app edition.
     */
    public static ActionDispatcher.Factory actionFactory = new ActionDispatcher.Factory();

    public static final class KeyboardMode {
        public static final int Basic = 1;
        public static final int Highres = 2;
        private static final int[] allModes = {Basic, Highres};

        public static int[] values() {
            // Returns a copy, so callers cannot change allModes.
            return allModes.clone();
        }

        protected KeyboardMode() {
        }
    }
}
