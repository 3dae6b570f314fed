/*
 * Symbol element for the clef glyph; CompositeElement creates a new one from its own clef whenever
 * it builds its child list.
 */
package obnotix.android.sonata.notation;

import obnotix.android.sonata.glyph.GlyphSet;
import obnotix.android.sonata.notation.Notation.Clef;

public final class ClefElement extends SymbolElement
{

    private Clef clef;

    public ClefElement(Clef clef)
    {
        this.clef = clef;

    }

    @Override
    public final String getGlyph(GlyphSet glyphSet)
    {
        return glyphSet.getClefGlyph(this.clef);
    }

}
