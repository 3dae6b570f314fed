/*
 * Contract for everything on a staff: draw at a baseline point and return the bounds, or measure
 * without drawing.
 */
package obnotix.android.sonata.notation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import obnotix.android.sonata.glyph.GlyphSet;

public interface Element
{

    public abstract Rect draw(Canvas canvas, float x, float y, Paint paint, GlyphSet glyphSet);

    public abstract Rect measure(Paint paint, GlyphSet glyphSet);

}
