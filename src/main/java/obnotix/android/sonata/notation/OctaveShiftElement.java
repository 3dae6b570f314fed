/*
 * Moves a wrapped element up or down without changing its width. Drawing is delegated at an offset
 * baseline, and measuring passes straight through.
 */
package obnotix.android.sonata.notation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import obnotix.android.sonata.glyph.GlyphSet;

public final class OctaveShiftElement implements Element
{

    private Element element;
    private int octaves;

    public OctaveShiftElement(AccidentalMarkElement element, int octaves)
    {
        this.element = element;
        this.octaves = octaves;
    }

    @Override
    public final Rect draw(Canvas canvas, float x, float y, Paint paint, GlyphSet glyphSet)
    {
        // one step of vertical offset is an eighth of the text size
        float middleLine = paint.getTextSize() / 8.0F;

        // Each unit lifts the baseline by one step. For example, text size 64 and octaves 3 draws
        // 24 px higher; negative values move it down.
        return this.element.draw(canvas, x, y - (this.octaves * middleLine), paint, glyphSet);
    }

    @Override
    public final Rect measure(Paint paint, GlyphSet glyphSet)
    {
        return this.element.measure(paint, glyphSet);
    }

}
