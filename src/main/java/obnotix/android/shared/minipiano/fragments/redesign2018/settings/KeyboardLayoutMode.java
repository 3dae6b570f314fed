/*
 * Lists four keyboard layout modes; getEntries returns their entries, built once from values()
 * when the class loads.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum KeyboardLayoutMode {
    Single,
    Dual,
    Split,
    PerKeyboard;

    private static final EnumEntries<KeyboardLayoutMode> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<KeyboardLayoutMode> getEntries() {
        return $ENTRIES;
    }
}
