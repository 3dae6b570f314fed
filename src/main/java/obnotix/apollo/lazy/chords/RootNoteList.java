/*
 * Supplies the accidentals by returning Accidental.ALL directly, and LazyList stores and exposes
 * that same list instance.
 */
package obnotix.apollo.lazy.chords;

public final class RootNoteList extends obnotix.apollo.lazy.LazyList<obnotix.apollo.base.Accidental> {

    ///////////////////////////////////////////////////////////////////////////
    // Override
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected final java.util.ArrayList<obnotix.apollo.base.Accidental> createItems() {
        // ChordSymbolList sorts this list in place, which reorders Accidental.ALL itself.
        return obnotix.apollo.base.Accidental.ALL;
    }
}
