/*
 * Builds a fixed catalog of chord types and lets callers look one up by any of its spellings.
 * Construction first runs createItems, which adds each chord with a primary spelling, a
 * comma-separated list of scale degrees and a display name. It then runs onInit, which attaches
 * extra spellings to rows already in the list through addAlias. findChord scans the rows in order
 * and matches a spelling as given or in its Unicode or ASCII form, returning the first hit or
 * null. Because aliases are resolved with findChord, each alias depends on its primary spelling
 * having been added in createItems.
 */
package obnotix.apollo.lazy.chords;

/**
 * Chord2 must satisfy the Comparable bound of LazyList, but the catalog keeps rows in insertion
 * order, which findChord depends on.
 */
public final class ChordTypeCatalog
        extends obnotix.apollo.lazy.LazyList<obnotix.apollo.base.pattern.Chord2> {

    ///////////////////////////////////////////////////////////////////////////
    // Operation
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected final java.util.ArrayList<obnotix.apollo.base.pattern.Chord2> createItems() {
        // Rows are added in a fixed order, and findChord returns the first row whose spellings
        // match, so an earlier row wins if two rows ever share a spelling.
        final java.util.ArrayList<obnotix.apollo.base.pattern.Chord2> ret =
                new java.util.ArrayList<>();

        // Each row takes the primary spelling, then the degrees above the root as numbers with an
        // optional flat or sharp sign in front, then a display name; addAlias later targets this
        // empty spelling to add M and maj.
        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling(""),
                "1,3,5",
                "Major"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("m"),
                "1,\u266d3,5",
                "Minor"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("dim"),
                "1,\u266d3,\u266d5",
                "Diminished"));

        // A degree may carry two signs, as the doubly flattened seventh here, so a degree token
        // can be longer than one sign plus a number.
        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("dim7"),
                "1,\u266d3,\u266d5,\u266d\u266d7",
                "Diminished 7th"));

        // The half-diminished row mixes letters, a digit and a flat sign in its spelling, and
        // onInit later adds m7-5, ø and halfdim to it.
        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("m7\u266d5"),
                "1,\u266d3,\u266d5,\u266d7",
                "Half-Diminished"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("m7\u266f5"),
                "1,\u266d3,\u266f5,\u266d7",
                "Minor 7th Augmented 5th"));

        // This row and the other altered dominants below carry an empty display name, so a caller
        // reading the name gets blank text for them.
        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("7(\u266d5\u266d9)"),
                "1,3,\u266d5,\u266d7,\u266d9",
                ""));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("7(\u266d5\u266f9)"),
                "1,3,\u266d5,\u266d7,\u266f9",
                ""));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("7(\u266f5\u266d9)"),
                "1,3,\u266f5,\u266d7,\u266d9",
                ""));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("7(\u266f5\u266f9)"),
                "1,3,\u266f5,\u266d7,\u266f9",
                ""));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("aug"),
                "1,3,\u266f5",
                "Augmented"));

        // Two-degree rows such as this one and the final 3 row show that a row need not hold both
        // a third and a fifth.
        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("5"),
                "1,5",
                ""));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("6"),
                "1,3,5,6",
                "Major 6th"));

        // Only the flat sign on the seventh separates this degree list from maj7 below, which uses
        // a plain 7.
        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("7"),
                "1,3,5,\u266d7",
                "Dominant 7th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("m6"),
                "1,\u266d3,5,6",
                "Minor 6th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("m7"),
                "1,\u266d3,5,\u266d7",
                "Minor 7th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("maj7"),
                "1,3,5,7",
                "Major 7th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("maj7\u266d5"),
                "1,3,\u266d5,7",
                "Major 7th Diminished 5th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("maj7\u266f5"),
                "1,3,\u266f5,7",
                "Augmented Major 7th"));

        // The slash is passed as ordinary text inside the spelling, as in 6/9 further down.
        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("m/maj7"),
                "1,\u266d3,5,7",
                "Minor Major 7th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("sus4"),
                "1,4,5",
                "Suspended 4th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("sus2"),
                "1,2,5",
                "Suspended 2th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("sus2sus4"),
                "1,2,4,5",
                "Suspended 2th Suspended 4th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("7sus4"),
                "1,4,5,\u266d7",
                "Dominant 7th Suspended 4th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("7sus2"),
                "1,2,5,\u266d7",
                "Dominant 7th Suspended 2th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("add2"),
                "1,2,3,5",
                "Major added 2th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("add4"),
                "1,3,4,5",
                "Major added 4th"));

        // Degrees above 7 keep their extended number rather than being reduced within an octave,
        // so add2 and add9 differ only in the tokens 2 and 9.
        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("add9"),
                "1,3,5,9",
                "Major added 9th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("madd9"),
                "1,\u266d3,5,9",
                "Minor added 9th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("m6add9"),
                "1,\u266d3,5,6,9",
                "Minor 6th added 9th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("6/9"),
                "1,3,5,6,9",
                "Major 6th added 9th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("9"),
                "1,3,5,\u266d7,9",
                "Dominant 9th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("9\u266d5"),
                "1,3,\u266d5,\u266d7,9",
                "Dominant 9th Diminished 5th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("9\u266f5"),
                "1,3,\u266f5,\u266d7,9",
                "Augmented Dominant 9th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("m9"),
                "1,\u266d3,5,\u266d7,9",
                "Minor 9th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("maj9"),
                "1,3,5,7,9",
                "Major 9th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("m/maj9"),
                "1,\u266d3,5,7,9",
                "Minor Major 9th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("maj9\u266f11"),
                "1,3,5,7,9,\u266f11",
                "Major 9th Augmented 11th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("11"),
                "1,3,5,\u266d7,9,11",
                "Dominant 11th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("11\u266d9"),
                "1,3,5,\u266d7,\u266d9,11",
                "Dominant 11th Diminished 9th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("m11"),
                "1,\u266d3,5,\u266d7,9,11",
                "Minor 11th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("maj11"),
                "1,3,5,7,9,11",
                "Major 11th"));

        // The fullest rows list seven degrees; every list in this method starts with 1 and its
        // numbers rise from left to right.
        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("13"),
                "1,3,5,\u266d7,9,11,13",
                "Dominant 13th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("13\u266f11"),
                "1,3,5,\u266d7,9,\u266f11,13",
                "Dominant 13th Augmented 11th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("13\u266d9"),
                "1,3,5,\u266d7,\u266d9,11,13",
                "Dominant 13th Diminished 9th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("m13"),
                "1,\u266d3,5,\u266d7,9,11,13",
                "Minor 13th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("maj13"),
                "1,3,5,7,9,11,13",
                "Major 13th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("maj13\u266f11"),
                "1,3,5,7,9,\u266f11,13",
                "Major 13th Augmented 11th"));

        // Lookup is by spelling only and the degree lists play no part in findChord, so rows are
        // told apart by their spelling text.
        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("7\u266f9"),
                "1,3,5,\u266d7,\u266f9",
                "Dominant 7th Augmented 9th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("7\u266d9"),
                "1,3,5,\u266d7,\u266d9",
                "Dominant 7th Diminished 9th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("7\u266f5"),
                "1,3,\u266f5,\u266d7",
                "Dominant 7th Augmented 5th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("7\u266d5"),
                "1,3,\u266d5,\u266d7",
                "Dominant 7th Diminished 5th"));

        // Parentheses belong to the spelling text here, just as they do in aliases such as 7(-5-9)
        // in onInit.
        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("(\u266d5)"),
                "1,3,\u266d5",
                "Major Diminished 5th"));

        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("7/6"),
                "1,3,5,6,\u266d7",
                "Dominant 7th added 6th"));

        // Last row; its display name is empty, like the altered dominants.
        ret.add(new obnotix.apollo.base.pattern.Chord2(
                new obnotix.apollo.base.pattern.Spelling("3"),
                "1,3",
                ""));

        // This list becomes the stored items before onInit runs, which is what lets addAlias find
        // these rows.
        return ret;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Utilities
    ///////////////////////////////////////////////////////////////////////////

    private void addAlias(
            final String originalName,
            final String alias){

        // A fresh Spelling is built from the text, so the match in findChord goes through the
        // spellings collection's contains check rather than a shared instance.
        final obnotix.apollo.base.pattern.Chord2 chord =
                findChord(new obnotix.apollo.base.pattern.Spelling(originalName));

        // A primary spelling that matches no row makes this throw; the exception escapes the
        // LazyList constructor, so the catalog cannot be created at all.
        if(chord == null){
            throw new IllegalArgumentException("originalName not found");
        }

        // The alias is added to the matched row in place, so later findChord calls on the same
        // catalog see it.
        chord.addSpelling(new obnotix.apollo.base.pattern.Spelling(alias));
    }

    /**
     * A null spelling fails with a NullPointerException at the first conversion call; a spelling
     * that matches no row yields null rather than an exception.
     */
    public final obnotix.apollo.base.pattern.Chord2 findChord(
            final obnotix.apollo.base.pattern.Spelling spelling){

        // Both converted forms are computed once before the scan, so each row is tested against
        // the given, Unicode and ASCII forms without recomputing them.
        final obnotix.apollo.base.pattern.Spelling unicode = spelling.toUnicode();
        final obnotix.apollo.base.pattern.Spelling ascii = spelling.toAscii();

        for(obnotix.apollo.base.pattern.Chord2 row : getItems()){
            // Any one of the three forms is enough, and the scan stops at the first row that
            // matches.
            if(row.getSpellings().contains(spelling)
                || row.getSpellings().contains(unicode)
                || row.getSpellings().contains(ascii)){

                return row;
            }
        }

        // Reached only when no row holds any of the three forms.
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Override
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected final void onInit(){
        //
        // Aliases for Major
        //

        addAlias("", "M");
        // onInit runs inside the LazyList constructor after createItems but before this class's
        // own field initializers and constructor body, so any instance field added to this class
        // would still hold its default value here.
        addAlias("", "maj");

        //
        // Aliases for MajorMajor7
        //

        addAlias("maj7", "M7");

        //
        // Aliases for MajorMajor9
        //

        addAlias("maj9", "M9");
        // An alias may itself contain parentheses and degree numbers; it is stored as text on the
        // maj9 row and never creates a new row.
        addAlias("maj9", "maj7(9)");

        //
        // Aliases for MajorEleventh
        //

        addAlias("maj11", "M11");

        //
        // Aliases for MajorThirteenth
        //

        addAlias("maj13", "M13");

        //
        // Aliases for MajorAdd6
        //

        addAlias("6", "M6");
        // Several aliases can point at one row; each call adds one more spelling to the same
        // Chord2, so the 6 row gains M6, maj6 and add6.
        addAlias("6", "maj6");
        addAlias("6", "add6");

        //
        // Aliases for MajorAdd69
        //

        addAlias("6/9", "6add9");
        // The primary text passed must match a spelling from createItems, as given or in its
        // Unicode or ASCII form; 6/9 matches the row added there.
        addAlias("6/9", "add6/9");

        //
        // Aliases for Minor
        //

        addAlias("m", "min");
        // A minus sign stands for minor in this and the following groups, each added as its own
        // spelling on its own row: -7 on m7, -9 on m9 and so on.
        addAlias("m", "-");

        //
        // Aliases for AugmentedMajor7th
        //

        addAlias("maj7\u266f5", "maj7+");
        // Both maj7+ and +7+5 end up on the maj7♯5 row; aliases use + and - where primary
        // spellings use sharp and flat signs.
        addAlias("maj7\u266f5", "+7+5");

        //
        // Aliases for MinorSeventh
        //

        addAlias("m7", "min7");
        addAlias("m7", "-7");

        //
        // Aliases for MinorNinth
        //

        addAlias("m9", "min9");
        addAlias("m9", "-9");

        //
        // Aliases for MinorEleventh
        //

        addAlias("m11", "min11");
        addAlias("m11", "-11");

        //
        // Aliases for MinorThirteenth
        //

        addAlias("m13", "min13");
        addAlias("m13", "-13");

        //
        // Aliases for MinorAdd6
        //

        addAlias("m6", "min6");
        addAlias("m6", "-6");
        // The last of three aliases for m6 puts add inside parentheses, the same style as m(add9)
        // in the next group.
        addAlias("m6", "m(add6)");

        //
        // Aliases for MinorAdd9th
        //

        addAlias("madd9", "m(add9)");
        addAlias("madd9", "m9(no 7th)");

        //
        // Aliases for MinorAdd69
        //

        addAlias("m6add9", "m6/9");
        addAlias("m6add9", "min6/9");
        addAlias("m6add9", "-6/9");
        // A comma inside an alias is plain spelling text, unlike the commas that separate degrees
        // in createItems.
        addAlias("m6add9", "m(add6,9)");

        //
        // Aliases for MinorMajor7th
        //

        addAlias("m/maj7", "mmaj7");
        addAlias("m/maj7", "min(maj7)");
        addAlias("m/maj7", "-(maj7)");
        addAlias("m/maj7", "mM7");
        // Five spellings are added to m/maj7 here, and the next group mirrors them for m/maj9.
        addAlias("m/maj7", "m+7");

        //
        // Aliases for MinorMajor9th
        //

        addAlias("m/maj9", "mmaj9");
        addAlias("m/maj9", "min(maj9)");
        addAlias("m/maj9", "-(maj9)");
        addAlias("m/maj9", "mM9");
        addAlias("m/maj9", "m+9");

        //
        // Aliases for MinorSeventhFlatFifth
        //

        addAlias("m7\u266d5", "m7-5");
        // The half-diminished row gets aliases in two separate groups, here and halfdim at the
        // end, since addAlias can target a row at any point in onInit.
        addAlias("m7\u266d5", "\u00f8");

        //
        // Aliases for MinorSeventhSharpFifth
        //

        addAlias("m7\u266f5", "m7+");

        //
        // Aliases for DominantEleventh
        //

        addAlias("11", "9sus4");

        //
        // Aliases for DominantSuspended4th
        //

        addAlias("7sus4", "7sus");

        //
        // Aliases for DominantSeventhFlatFifth
        //

        addAlias("7\u266d5", "7-5");

        //
        // Aliases for DominantSeventhSharpFifth
        //

        addAlias("7\u266f5", "7maj5");
        // addAlias itself does no check on the alias text; /5+ is attached to the 7♯5 row as
        // given.
        addAlias("7\u266f5", "/5+");
        addAlias("7\u266f5", "7+5");

        //
        // Aliases for DominantSeventhFlatNinth
        //

        addAlias("7\u266d9", "7-9");

        //
        // Aliases for DominantSeventhSharpNinth
        //

        addAlias("7\u266f9", "7+9");
        // 7♭10 goes on the 7♯9 row, so looking it up returns that row with degrees 1,3,5,♭7,♯9.
        addAlias("7\u266f9", "7\u266d10");

        //
        // Aliases for DominantSeventhFlatFiveFlatNine
        //

        addAlias("7(\u266d5\u266d9)", "7(-5-9)");

        //
        // Aliases for DominantSeventhFlatFiveSharpNine
        //

        addAlias("7(\u266d5\u266f9)", "7(-5+9)");

        //
        // Aliases for DominantSeventhSharpFiveFlatNine
        //

        addAlias("7(\u266f5\u266d9)", "7(+5-9)");

        //
        // Aliases for DominantSeventhSharpFiveSharpNine
        //

        addAlias("7(\u266f5\u266f9)", "7(+5+9)");

        //
        // Aliases for DominantNinthFlatFifth
        //

        addAlias("9\u266d5", "7(\u266d5,9)");
        // 7(♭5,9) carries a comma and a Unicode flat, while 9-5 is its ASCII-style counterpart;
        // both land on the 9♭5 row.
        addAlias("9\u266d5", "9-5");

        //
        // Aliases for DominantNinthSharpFifth
        //

        addAlias("9\u266f5", "7(\u266f5,9)");
        addAlias("9\u266f5", "9+5");

        //
        // Aliases for DominantAdd13SharpEleven
        //

        addAlias("13\u266f11", "13+11");
        // Looking up 7(9,♯11,13) returns the 13♯11 row, whose degrees are 1,3,5,♭7,9,♯11,13.
        addAlias("13\u266f11", "7(9,\u266f11,13)");

        //
        // Aliases for DominantAdd13FlatNine
        //

        addAlias("13\u266d9", "13-9");
        addAlias("13\u266d9", "7(\u266d9,13)");

        //
        // Aliases for DominantSuspended4thFlatNine
        //

        addAlias("11\u266d9", "7sus4(\u266d9)");

        //
        // Aliases for AugmentedTriad
        //

        addAlias("aug", "+");

        //
        // Aliases for DiminishedSeventh
        //

        addAlias("dim7", "o7");
        // onInit only appends spellings to existing rows; it never removes a spelling or adds a
        // row, so the row count set by createItems stays the same.
        addAlias("dim7", "7dim");

        //
        // Aliases for Suspended4th
        //

        addAlias("sus4", "sus");

        //
        // Aliases for HalfDiminished
        //

        addAlias("m7\u266d5", "halfdim");
    }
}
