/*
 * Lists the file-list sort choices as a DisplayOption, each supplying a localized label and a
 * numeric id.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import android.content.Context;

import kotlin.NoWhenBranchMatchedException;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.songs.dialog.DisplayOption;

public enum SortOrder implements DisplayOption {
    Title,
    Newest;

    private static final EnumEntries<SortOrder> entries = EnumEntriesKt.enumEntries(values());
    /**
     * The id is the ordinal, so Title is 0 and Newest is 1; reordering the constants changes the
     * ids.
     */
    private final long id = ordinal();

    @Override
    public final String displayName(Context context) {
        int i;
        switch (this) {
            case Title:
                i = R.string.sort_cat_title;
                break;
            case Newest:
                i = R.string.sort_cat_newest;
                break;
            default:
                // Unreachable with the two constants above; a new constant needs its own case or
                // this throws.
                throw new NoWhenBranchMatchedException();
        }
        String str = context.getResources().getString(i);
        return str;
    }

    @Override
    public final long getId() {
        return this.id;
    }

    public static EnumEntries<SortOrder> getEntries() {
        return entries;
    }
}
