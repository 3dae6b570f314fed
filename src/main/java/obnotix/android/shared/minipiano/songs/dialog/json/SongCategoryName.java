/*
 * Enum of the song categories, mapping each one to a drawable icon and a display name. getEntries
 * exposes all constants in declaration order.
 */
package obnotix.android.shared.minipiano.songs.dialog.json;

import android.content.Context;

import java.util.Locale;

import kotlin.NoWhenBranchMatchedException;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import obnotix.android.keychord.R;

/**
 * 歌曲分類名稱，提供分類圖示與顯示名稱。
 */
public enum SongCategoryName {
    Classical,
    Japanese,
    Various,
    Christmas,
    Basuri;

    private static final EnumEntries<SongCategoryName> $ENTRIES
            = EnumEntriesKt.enumEntries(values());

    /**
     * Every constant has its own case, so none of the five reaches the default icon.
     */
    public final int icon() {
        switch (this) {
            case Japanese:
                return R.drawable.flag_japan_2;
            case Classical:
                return R.drawable.piano_icon;
            case Christmas:
                return R.drawable.christmas_leaf_sharper;
            case Various:
                return R.drawable.songs_tab_button;
            case Basuri:
                return R.drawable.basuri;
            default:
                return R.drawable.settings_tab_recordings;
        }
    }

    public final String displayName(Context context) {
        switch (this) {
            case Japanese:
                // Name of the Japanese language in the device's default locale, for example
                // Japanese on an English device, rather than an app string.
                return Locale.JAPANESE.getDisplayLanguage();

            case Classical:
                return context.getResources().getString(R.string.classical_songs);

            case Christmas:
                return context.getResources().getString(R.string.christmas_songs);

            case Various:
                return context.getResources().getString(R.string.various_songs);

            case Basuri:
                // Fixed text, the same in every locale.
                return "Basuri";
            default:
                // Unreachable for the current constants; a new constant without a case would throw
                // here.
                throw new NoWhenBranchMatchedException();
        }

    }

    public static EnumEntries<SongCategoryName> getEntries() {
        return $ENTRIES;
    }
}
