/*
 * Invisible element that only reserves a fifth of the text size in width.
 */
package obnotix.android.sonata.notation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import obnotix.android.sonata.glyph.GlyphSet;

public final class SpacerElement implements Element
{

    @SuppressWarnings("unused")
    private float spacing = 0;

    @Override
    public final Rect measure(Paint paint, GlyphSet glyphSet)
    {
        // Truncated to int; for example, text size 48 gives 9.6 and a width of 9 px.
        float width = (paint.getTextSize() / 5.0F);

        return new Rect(0, 0, (int) width, 0);
    }

    @Override
    public final Rect draw(Canvas canvas, float x, float y, Paint paint, GlyphSet glyphSet)
    {
        // Nothing is drawn, but the same width is returned so the caller still advances.
        float width = (paint.getTextSize() / 5.0F);

        return new Rect(0, 0, (int) width, 0);
    }

}
