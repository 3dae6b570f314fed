/*
 * Returns a sorted copy of a document list for the chosen sort order, leaving the input list
 * untouched. Title uses natural-order comparison, Newest uses NewestFirstComparator, and any other
 * order keeps the input sequence; the result is then reversed when descending is requested.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings.sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import obnotix.android.shared.document.DocumentFile;
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.SortOrder;
import obnotix.util.NaturalOrderComparator;

/** File sorting class
 */
public final class ListSorter {
    static {
        new SortHelper();
    }

    public static final List<DocumentFile> sorted(
        List<? extends DocumentFile> input,
        SortOrder sortType,
        boolean sortAscending
    ) {

        List<DocumentFile> filtered = new ArrayList<>(input);

        if (sortType == SortOrder.Title) {
            Comparator comparator = NaturalOrderComparator.NATURAL;
            Collections.sort(filtered, comparator);
        } else if (sortType == SortOrder.Newest) {
            Collections.sort(filtered, new NewestFirstComparator());
        }

        // Reversal happens after sorting, so Newest with sortAscending false yields oldest first,
        // and for an unsorted order it simply reverses the input.
        if (!sortAscending) {
            Collections.reverse(filtered);
        }

        return CollectionsKt.toList(filtered);
    }

    public static final class SortHelper {
        private SortHelper() {}
    }
}
