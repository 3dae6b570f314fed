/*
 * Orders elements by their b() value: identical references compare equal, null sorts before any
 * non-null value, and the rest use compareTo.
 */
package obnotix.android.shared.minipiano.about;

import java.util.Comparator;

import b.a.b.a.a.a_2;

public final class CreditsComparator<T> implements Comparator {
    @Override
    public final int compare(final Object first, final Object second) {
        final Comparable c1 = ((a_2) first).b();
        final Comparable c2 = ((a_2) second).b();

        return c1 == c2 ? 0 : c1 == null ? -1 : c2 == null ? 1 : c1.compareTo(c2);
    }
}
