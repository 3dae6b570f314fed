/*
 * Maps notation values to the strings a font draws for them, and loads that font. Elements call it
 * with the same instance for drawing and for measuring.
 */
package obnotix.android.sonata.glyph;

import android.content.Context;
import android.graphics.Typeface;
import obnotix.android.sonata.notation.Notation.Clef;

public interface GlyphSet
{

    public Typeface loadTypeface(Context context);

    public String getSpace();

    public String getClefGlyph(Clef clef);

    public String getAccidental(int accidental);

    public String getNoteGlyph(int noteValue, boolean stemUp, boolean flagged);

    public String getStartBarGlyph();

    public String getDividerGlyph();

    public String getEndBarGlyph();

    public String getRestGlyph();

}
