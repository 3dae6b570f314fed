/*
 * Global settings kept in static fields that any code can change. PianoKeyboard reads wideKeys and
 * defaultNoteMode only while building its layout, so changes reach only keyboards created
 * afterwards.
 */
package obnotix.android.shared.visualpiano;

import obnotix.apollo.base.Accidental;
import obnotix.apollo.base.NoteLetter;

public final class PianoSettings {
    public static boolean showNoteLabels;
    public static boolean showOctaveNumbers;
    public static boolean highlightPressed;
    public static Accidental defaultNoteMode = Accidental.SHARP;
    public static boolean enableAnimations = true;
    public static boolean showHints = false;
    public static boolean useSharpNames = true;
    public static NoteLetter.NotationSystem labelStyle = NoteLetter.NotationSystem.NONE;
    public static int colorScheme = 0;
    public static boolean animateKeys = true;
    public static boolean wideKeys = true;
}
