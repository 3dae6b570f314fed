/*
 * Symbol element drawing one note glyph chosen by value, stem direction and flagged.
 */
package obnotix.android.sonata.notation;

import obnotix.android.sonata.glyph.GlyphSet;

public final class NoteElement extends SymbolElement
{

    private int noteValue;
    private boolean stemUp;
    private boolean flagged;

    public NoteElement(int noteValue, boolean flagged)
    {

        this.noteValue = noteValue;
        // The stem is always up; the constructor's second argument only sets flagged.
        this.stemUp = true;
        this.flagged = flagged;
    }

    @Override
    public final String getGlyph(GlyphSet glyphSet)
    {
        return glyphSet.getNoteGlyph(this.noteValue, this.stemUp, this.flagged);
    }

}
