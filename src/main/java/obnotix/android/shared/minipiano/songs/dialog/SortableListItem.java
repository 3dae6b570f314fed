/*
 * Gives list items a natural order by comparing their string sort keys.
 */
package obnotix.android.shared.minipiano.songs.dialog;

public abstract class SortableListItem implements Comparable{
    @Override
    public int compareTo(Object other) {
        // Throws ClassCastException if compared with anything other than a SortableListItem, and
        // NullPointerException if this item's sort key is null.
        return this.sortKey().compareTo(((SortableListItem) other).sortKey());
    }

    public abstract String sortKey ();
}
