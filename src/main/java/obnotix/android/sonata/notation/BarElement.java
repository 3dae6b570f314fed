/*
 * Symbol element for a bar line, picking the start, end or divider glyph by its Notation.BarType
 * constant.
 */
package obnotix.android.sonata.notation;

import obnotix.android.sonata.glyph.GlyphSet;
import obnotix.android.sonata.notation.Notation.BarType;

public final class BarElement extends SymbolElement
{

    private int barType;

    public BarElement(int barType)
    {
        this.barType = barType;
    }

    @Override
    public final String getGlyph(GlyphSet glyphSet)
    {
        // The constructor does not check barType, so any other int only throws here, at draw or
        // measure time.
        switch (this.barType)
        {
            case BarType.StartBar:
                return glyphSet.getStartBarGlyph();
            case BarType.EndBar:
                return glyphSet.getEndBarGlyph();
            case BarType.Divider:
                return glyphSet.getDividerGlyph();
            default:
                throw new IllegalArgumentException();
        }
    }

}
