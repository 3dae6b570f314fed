/*
 * Lists four settings menu entries, each carrying a string id equal to its constant name. They are
 * exposed as a cached EnumEntries list in declaration order.
 */
package obnotix.android.shared.minipiano.config;

import androidx.annotation.NonNull;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SettingsMenuItem {
    BlockAdsButton("BlockAdsButton"),
    RemoveAdsHouseAd("RemoveAdsHouseAd"),
    PianoSettingsMenu("PianoSettingsMenu"),
    LegacyMenu("LegacyMenu");

    private final String id;

    SettingsMenuItem(String id) {
        this.id = id;
    }

    public final String getId() {
        return this.id;
    }

    /**
     * Built once from values() when the class is initialised, and returned on every getEntries
     * call.
     */
    private static final EnumEntries<SettingsMenuItem> entries = EnumEntriesKt.enumEntries(values());


    @NonNull
    public static EnumEntries<SettingsMenuItem> getEntries() {
        return entries;
    }

}
