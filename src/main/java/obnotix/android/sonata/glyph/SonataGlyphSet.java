/*
 * Glyph set for the SonataStd font asset, returning string literals directly instead of fields.
 * Every lookup switches on its argument and throws IllegalArgumentException for values it has no
 * case for, so Eight and Sixteenth notes and accidentals other than Sharp, Flat and Undo are
 * rejected. Unlike the jazz set it returns a divider glyph and pads with a plain space.
 */
package obnotix.android.sonata.glyph;

import android.content.Context;
import android.graphics.Typeface;
import obnotix.android.sonata.notation.Notation.Accidental;
import obnotix.android.sonata.notation.Notation.Clef;
import obnotix.android.sonata.notation.Notation.NoteValue;

public final class SonataGlyphSet implements GlyphSet
{

    /**
     * Nothing to set up; every glyph is a constant.
     */
    public SonataGlyphSet()
    {
    }

    @Override
    public final Typeface loadTypeface(Context context)
    {
        // Reads the font from the app's assets each time it is called.
        return Typeface.createFromAsset(context.getAssets(), "SonataStd.otf");
    }

    @Override
    public final String getNoteGlyph(int noteValue, boolean stemUp, boolean flagged)
    {
        // Whole notes ignore both stemUp and flagged; half and quarter notes pick a flagged
        // variant only when the stem is up, so stem-down notes ignore flagged.
        switch (noteValue)
        {
            case NoteValue.Whole:
                return "\uD834\uDD5D";
            case NoteValue.Half:
                if (stemUp)
                {
                    if (flagged)
                    {
                        return "\uE01D";
                    }
                    else
                    {
                        return "\uD834\uDD5E";
                    }
                }
                else
                {
                    return "\uD834\uDD57";
                }
            case NoteValue.Quarter:
                if (stemUp)
                {
                    if (flagged)
                    {
                        return "\uE020";
                    }
                    else
                    {
                        return "\uD834\uDD5F";
                    }
                }
                else
                {
                    return "\uD834\uDD58";
                }
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public final String getClefGlyph(Clef clef)
    {
        switch (clef)
        {
            case Treble:
                return "\uD834\uDD1E";
            case Bass:
                return "\uD834\uDD22";
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public final String getAccidental(int accidental)
    {
        switch (accidental)
        {
            case Accidental.Sharp:
                return "\u266F";
            case Accidental.Flat:
                return "\u266D";
            case Accidental.Undo:
                return "\u266E";
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public final String getSpace()
    {
        // A plain space, which CompositeElement repeats once per text-size unit of content width
        // to pad the staff.
        return " ";
    }

    @Override
    public final String getStartBarGlyph()
    {
        return "\uD834\uDD03";
    }

    @Override
    public final String getDividerGlyph()
    {
        return "\uD834\uDD00";
    }

    @Override
    public final String getEndBarGlyph()
    {
        return "\uD834\uDD02";
    }

    @Override
    public final String getRestGlyph()
    {
        return "\uD834\uDD16";
    }

}
