/*
 * Glyph set for the JazzRegular font asset, returning fixed strings held in fields. Note, clef and
 * accidental lookups switch on the requested value and throw IllegalArgumentException for anything
 * without a case. That means note values other than Whole, Half and Quarter, and accidentals other
 * than Sharp, Flat and Undo, fail here.
 */
package obnotix.android.sonata.glyph;

import android.content.Context;
import android.graphics.Typeface;
import obnotix.android.sonata.notation.Notation.Accidental;
import obnotix.android.sonata.notation.Notation.Clef;
import obnotix.android.sonata.notation.Notation.NoteValue;

public final class JazzGlyphSet implements GlyphSet
{

    // note glyphs with stems up
    private String wholeNoteUp = "w";
    private String halfNoteUp = "h";
    private String quarterNoteUp = "q";

    // note glyphs with stems down
    private String wholeNoteDown = "w";
    /**
     * Only the half and quarter notes have distinct stem-down glyphs; the whole note repeats its
     * stem-up glyph.
     */
    private String halfNoteDown = "o";
    private String quarterNoteDown = "\u00CF";

    private String trebleClefGlyph = "&";
    /**
     * Empty string, so a bass clef draws nothing and SymbolElement.measure gives it zero width.
     */
    private String bassClefGlyph = "";

    private String startBarGlyph = "G";
    private String endBarGlyph = "'";

    private String sharpGlyph = "\u266F";
    private String flatGlyph = "\u266D";
    private String naturalGlyph = "\u266E";

    private String restGlyph = "_";

    private String spaceGlyph = "=";

    @Override
    public final Typeface loadTypeface(Context context)
    {
        // Creates a new Typeface from the app's assets on each call; the asset must exist under
        // exactly this name.
        return Typeface.createFromAsset(context.getAssets(), "JazzRegular.ttf");
    }

    @Override
    public final String getClefGlyph(Clef clef)
    {
        switch (clef)
        {
            case Treble:
                return trebleClefGlyph;
            case Bass:
                return bassClefGlyph;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public final String getSpace()
    {
        return spaceGlyph;
    }

    @Override
    public final String getStartBarGlyph()
    {
        return startBarGlyph;
    }

    @Override
    public final String getEndBarGlyph()
    {
        return endBarGlyph;
    }

    @Override
    public final String getAccidental(int accidental)
    {
        switch (accidental)
        {
            case Accidental.Sharp:
                return this.sharpGlyph;
            case Accidental.Flat:
                return this.flatGlyph;
            case Accidental.Undo:
                return this.naturalGlyph;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public final String getRestGlyph()
    {
        return this.restGlyph;
    }

    @Override
    public final String getNoteGlyph(int noteValue, boolean stemUp, boolean flagged)
    {
        // The flagged argument is not read; only stemUp chooses between the up and down fields.
        switch (noteValue)
        {
            case NoteValue.Whole:
                if (stemUp)
                {
                    return this.wholeNoteUp;
                }
                else
                {
                    return this.wholeNoteDown;
                }
            case NoteValue.Half:
                if (stemUp)
                {
                    return this.halfNoteUp;
                }
                else
                {
                    return this.halfNoteDown;
                }
            case NoteValue.Quarter:
                if (stemUp)
                {
                    return this.quarterNoteUp;
                }
                else
                {
                    return this.quarterNoteDown;
                }
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public final String getDividerGlyph()
    {
        // This set has no divider glyph and returns null for it.
        return null;
    }

}
