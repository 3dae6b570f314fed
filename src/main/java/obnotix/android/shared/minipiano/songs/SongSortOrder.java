/*
 * Lists the five ways a song list can be sorted. Each constant maps to a localized label for
 * display through the DisplayOption interface. It also exposes a numeric id and a cached, shared
 * list of all the constants.
 */
package obnotix.android.shared.minipiano.songs;

import android.content.Context;

import kotlin.NoWhenBranchMatchedException;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.Intrinsics;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.songs.dialog.DisplayOption;

public enum SongSortOrder implements DisplayOption {
    Title,
    Composer,
    Popularity,
    Difficulty,
    Newest;

    /**
     * Built once from values(), so getEntries() hands back the same list on every call rather than
     * a fresh array.
     */
    private static final EnumEntries<SongSortOrder> allEntries = EnumEntriesKt.enumEntries(values());

    /**
     * The id is the declaration position, so reordering the constants changes every id they
     * return.
     */
    private final long ordinalId = ordinal();

    @Override
    public String displayName(Context context) {
        // Stays 0 only when the switch falls through to the default branch, which throws before
        // the lookup runs.
        int stringId = 0;
        switch (this) {
            case Title:
                stringId = R.string.sort_cat_title;
                break;
            case Composer:
                stringId = R.string.sort_cat_composer;
                break;
            case Popularity:
                stringId = R.string.sort_cat_popularity;
                break;
            case Difficulty:
                stringId = R.string.sort_cat_difficulty;
                break;
            case Newest:
                stringId = R.string.sort_cat_newest;
                break;
            // Every constant has its own case, so this branch is only reached if a constant is
            // added without a label.
            default:
                throw new NoWhenBranchMatchedException();
        };

        String text = context.getResources().getString(stringId);
        // Fails fast if the resource lookup returns null, so callers always get a non-null label.
        Intrinsics.checkNotNullExpressionValue(text, "");
        return text;
    }

    public long getId() {
        return ordinalId;
    }

    public static EnumEntries<SongSortOrder> getEntries() {
        return allEntries;
    }

}
