/*
 * Symbol element that draws one accidental sign, looked up in the glyph set by Notation.Accidental
 * constant.
 */
package obnotix.android.sonata.notation;

import obnotix.android.sonata.glyph.GlyphSet;
import obnotix.android.sonata.notation.Notation.Accidental;

public final class AccidentalElement extends SymbolElement
{

    private int accidental;

    public AccidentalElement(int accidental)
    {
        this.accidental = accidental;
    }

    @Override
    public final String getGlyph(GlyphSet glyphSet)
    {
        String glyph;

        // None never reaches the glyph set; it becomes an empty, zero-width glyph.
        if (this.accidental == Accidental.None)
        {
            glyph = "";
        }
        else
        {
            glyph = glyphSet.getAccidental(this.accidental);
        }

        return glyph;
    }

}
