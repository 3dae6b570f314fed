/*
 * Supplies the note letters by returning NoteLetter.letters directly, and LazyList stores and
 * exposes that same list instance.
 */
package obnotix.apollo.lazy.chords;

public final class DefaultChordTypes extends obnotix.apollo.lazy.LazyList<obnotix.apollo.base.NoteLetter> {

    ///////////////////////////////////////////////////////////////////////////
    // Override
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected final java.util.ArrayList<obnotix.apollo.base.NoteLetter> createItems() {
        // No copy is made, so a change made through getItems() alters NoteLetter.letters itself.
        return obnotix.apollo.base.NoteLetter.letters;
    }
}
