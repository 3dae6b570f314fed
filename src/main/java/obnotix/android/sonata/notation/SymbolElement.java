/*
 * Base for single-glyph elements. Subclasses only supply getGlyph, and draw and measure turn that
 * string into text on the canvas and a width.
 */
package obnotix.android.sonata.notation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import obnotix.android.sonata.glyph.GlyphSet;

public abstract class SymbolElement implements Element
{

    @Override
    public final Rect draw(Canvas canvas, float x, float y, Paint paint, GlyphSet glyphSet)
    {
        String glyph = this.getGlyph(glyphSet);
        Rect bounds = this.measure(paint, glyphSet);

        canvas.drawText(glyph, x, y, paint);

        return bounds;
    }

    @Override
    public final Rect measure(Paint paint, GlyphSet glyphSet)
    {
        Rect bounds = new Rect();
        char[] text = this.getGlyph(glyphSet).toCharArray();
        paint.getTextBounds(text, 0, text.length, bounds);

        float[] widths = new float[4];
        paint.getTextWidths(this.getGlyph(glyphSet), widths);

        // Bounds are reset to zero height and the first character's advance width, truncated to
        // int. An empty glyph leaves widths[0] at 0, so it takes no width.
        bounds.set(0, 0, (int) widths[0], 0);

        return bounds;
    }

    public abstract String getGlyph(GlyphSet glyphSet);

}
