/*
 * Immutable pair of sort order and direction, published as a single LiveData value so observers
 * receive both together. Two settings with the same order and direction are equal.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings.viewmodel;

import obnotix.android.shared.minipiano.fragments.redesign2018.settings.SortOrder;

/** For compound live data objects */
public final class SortSetting {
    private final SortOrder sortType;
    private final boolean sortAscending;

    public SortSetting(SortOrder sortType, boolean sortAscending) {
        this.sortType = sortType;
        this.sortAscending = sortAscending;
    }

    public final SortOrder getSortType() {
        return sortType;
    }

    public final boolean isSortAscending() {
        return sortAscending;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SortSetting)) {
            return false;
        }
        SortSetting setting = (SortSetting) other;
        if (sortType != setting.sortType) {
            return false;
        }
        return sortAscending == setting.sortAscending;
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so the two directions of one
        // sort type hash six apart.
        return sortType.hashCode() * 31 + Boolean.hashCode(sortAscending);
    }

    @Override
    public final String toString() {
        return "SortSetting(sortType=" + sortType + ", sortAscending=" + sortAscending + ")";
    }
}
