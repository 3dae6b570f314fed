/*
 * Constants shared by elements and glyph sets: int constant groups for bar types, note values and
 * accidentals, plus a Clef enum.
 */
package obnotix.android.sonata.notation;

public final class Notation
{

    public final static class BarType
    {

        public static final int StartBar = 1;
        public static final int EndBar = 2;
        public static final int Divider = 3;

        private static final int[] constants =
        {
            StartBar,
            EndBar,
            Divider
        };

        /**
         * Returns a copy, so callers cannot alter the shared array.
         */
        public static int[] values()
        {
            return constants.clone();
        }

        protected BarType()
        {
        }

    }

    public enum Clef
    {
        Treble,
        Bass
    }

    public final static class NoteValue
    {

        public static final int Whole = 1;
        public static final int Half = 2;
        public static final int Quarter = 3;
        /**
         * Eight and Sixteenth have no case in either glyph set's getNoteGlyph, which throws for
         * them.
         */
        public static final int Eight = 4;
        public static final int Sixteenth = 5;

        private static final int[] constants =
        {
            Whole, Half, Quarter, Eight, Sixteenth
        };

        public static int[] values()
        {
            return constants.clone();
        }

        protected NoteValue()
        {
        }

    }

    public final static class Accidental
    {

        /**
         * Numbering differs from declaration order (Sharp is 2, Flat is 3). AccidentalElement
         * turns None into an empty glyph, and neither glyph set has a case for DoubleFlat or
         * DoubleSharp.
         */
        public static final int None = 1;
        public static final int Flat = 3;
        public static final int DoubleFlat = 4;
        public static final int Sharp = 2;
        public static final int DoubleSharp = 5;
        public static final int Undo = 6;

        private static final int[] constants =
        {
            None, Sharp, Flat, DoubleFlat, DoubleSharp, Undo
        };

        public static int[] values()
        {
            return constants.clone();
        }

        protected Accidental()
        {
        }

    }

}
