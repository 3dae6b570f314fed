/*
 * Lays child elements out in a row on one baseline; subclasses such as AccidentalMarkElement
 * supply the list through setChildren.
 */
package obnotix.android.sonata.notation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import java.util.ArrayList;
import obnotix.android.sonata.glyph.GlyphSet;

public class SequenceElement implements Element
{

    private ArrayList<Element> children;

    /**
     * Must be called before draw or measure. The list is kept by reference, not copied.
     */
    public final void setChildren(ArrayList<Element> children)
    {
        this.children = children;
    }

    @Override
    public Rect draw(Canvas canvas, float x, float y, Paint paint, GlyphSet glyphSet)
    {
        // draw each child element right after the previous one
        for (Element e : this.children)
        {
            // For example, widths 12, 9 and 20 place the children at x, x+12 and x+21.
            x += e.draw(canvas, x, y, paint, glyphSet).right;
        }

        return this.measure(paint, glyphSet);
    }

    @Override
    public final Rect measure(Paint paint, GlyphSet glyphSet)
    {
        // Only right edges are summed, so the result has zero height.
        Rect bounds = new Rect();

        for (Element e : this.children)
        {
            Rect elementBounds = e.measure(paint, glyphSet);
            bounds.right += elementBounds.right;
        }

        return bounds;
    }

}
