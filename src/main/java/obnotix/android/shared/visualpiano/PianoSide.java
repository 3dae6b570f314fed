/*
 * Chooses which end keys PianoKeyboard marks; getEntries exposes the constants as a Kotlin
 * EnumEntries list built once from values().
 */
package obnotix.android.shared.visualpiano;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PianoSide {
    None,
    Left,
    Right,
    Both;

    public static final EnumEntries<PianoSide> getEntries() {
        return allSides;
    }

    private static final EnumEntries<PianoSide> allSides = EnumEntriesKt.enumEntries(values());
}
