/*
 * Builds every pitch class by pairing each note letter with each accidental, letters kept in list
 * order and accidentals in sorted order.
 */
package obnotix.apollo.lazy.chords;

public final class ChordSymbolList extends obnotix.apollo.lazy.LazyList<obnotix.apollo.base.PitchClass> {

    ///////////////////////////////////////////////////////////////////////////
    // Override
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected final java.util.ArrayList<obnotix.apollo.base.PitchClass> createItems() {
        //
        // Create the result list
        //

        final java.util.ArrayList<obnotix.apollo.base.PitchClass> ret =
                new java.util.ArrayList<>();

        //
        // Prepare all the variables
        //

        final java.util.ArrayList<obnotix.apollo.base.NoteLetter>
                letters = (new DefaultChordTypes()).getItems();

        // RootNoteList returns Accidental.ALL itself with no copy, so the in-place sort below
        // reorders that shared list for every other user too.
        final java.util.ArrayList<obnotix.apollo.base.Accidental>
                accidentals = (new RootNoteList()).getItems();

        java.util.Collections.sort(accidentals);

        //
        // Generate the list
        //

        for(obnotix.apollo.base.NoteLetter letter : letters){
            // With 2 letters and 3 accidentals the result holds 6 items, all pairings of the first
            // letter before any of the second.
            for(obnotix.apollo.base.Accidental accidental : accidentals){
                ret.add(new obnotix.apollo.base.PitchClass(letter, accidental));
            }
        }

        return ret;
    }
}
