/*
 * Comparator that orders document files by last-modified time and is used by ListSorter for the
 * Newest order.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings.sort;

import java.util.Comparator;

import obnotix.android.shared.document.DocumentFile;

/** Sorts by last-modified time, newest first. Null entries compare as equal.
 */
public final class NewestFirstComparator implements Comparator<DocumentFile> {

    NewestFirstComparator() {}

    @Override
    public final int compare(
        DocumentFile first,
        DocumentFile second
    ) {
        if (first != null && second != null) {
            // Arguments are swapped so larger timestamps come first: if first was modified at 100
            // and second at 200, the result is positive and first sorts after second.
            return Long.compare(second.getLastModified(), first.getLastModified());
        }
        return 0;
    }
}
