/*
 * Draws one staff: a start bar, the clef, the added elements in insertion order and an end bar,
 * laid out left to right, then pads it with repeated space glyphs. The bars and clef are not
 * stored; buildChildren recreates them on every draw and measure, so add is the only way to change
 * the content.
 */
package obnotix.android.sonata.notation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import java.util.ArrayList;
import obnotix.android.sonata.glyph.GlyphSet;
import obnotix.android.sonata.notation.Notation.BarType;
import obnotix.android.sonata.notation.Notation.Clef;

public final class CompositeElement implements Element
{

    private ArrayList<Element> elements;

    private Clef clef;

    @SuppressWarnings("unused")
    private int width = 0;

    @SuppressWarnings("unused")
    private int height = 0;

    public CompositeElement(Clef clef)
    {
        super();

        this.clef = clef;
        this.elements = new ArrayList<Element>();
    }

    @Override
    public final Rect draw(Canvas canvas, float x, float y, Paint paint, GlyphSet glyphSet)
    {
        float endX = x;

        // draw children
        ArrayList<Element> children = this.buildChildren();

        // Each child starts where the previous one ended, advancing by its bounds width.
        for (Element e : children)
        {
            endX += e.draw(canvas, endX, y, paint, glyphSet).width();
        }

        // pad the staff
        int space = (int) ((endX - x) / ((float) paint.getTextSize()));

        String str = "";

        for (int i = 0; i < space; ++i)
        {
            str += glyphSet.getSpace();
        }

        canvas.drawText(str, x, y, paint);
        // One more plain space is drawn starting one text size before the content end.
        canvas.drawText(" ", (endX) - ((float) paint.getTextSize()), y, paint);

        return this.measure(paint, glyphSet);
    }

    @Override
    public final Rect measure(Paint paint, GlyphSet glyphSet)
    {
        // Sums the children's right and bottom edges. With the elements in these files bottom
        // stays 0, so only the width carries information.
        Rect bounds = new Rect();
        ArrayList<Element> children = this.buildChildren();

        for (Element e : children)
        {
            Rect childBounds = e.measure(paint, glyphSet);

            bounds.right += childBounds.right;
            bounds.bottom += childBounds.bottom;
        }

        return bounds;
    }

    public final void add(Element e)
    {
        this.elements.add(e);
    }

    private ArrayList<Element> buildChildren()
    {
        ArrayList<Element> children = new ArrayList<Element>();
        children.add(new BarElement(BarType.StartBar));
        children.add(new ClefElement(this.clef));
        children.addAll(this.elements);
        children.add(new BarElement(BarType.EndBar));

        return children;
    }

}
