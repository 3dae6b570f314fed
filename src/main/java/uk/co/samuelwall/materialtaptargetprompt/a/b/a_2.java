package uk.co.samuelwall.materialtaptargetprompt.a.b;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import uk.co.samuelwall.materialtaptargetprompt.a.c_2;
import uk.co.samuelwall.materialtaptargetprompt.a.d_2;
import uk.co.samuelwall.materialtaptargetprompt.a.g;

/**
 * Circular shape that will expand into view or shrink out of view.
 */
public final class a_2
    extends c_2
{
    /**
     * Paint for drawing the primary circle and shadow.
     */
    private Paint c = new Paint();

    /**
     * Radius of the circle when it is fully in view.
     */
    private float f;

    /**
     * Center of the circle.
     */
    private PointF i;

    /**
     * Bounding area of the circle when it is fully in view.
     */
    private RectF j;

    /**
     * Initial alpha of the {@link #c paint}. The {@link Paint#getAlpha() current alpha} of the paint
     * is based on this value so it can be animated directly.
     */
    private int h;

    /**
     * Alpha of the shadow.
     */
    private int d;

    /** Radius of the shadow. */
    private float g_3;

    /**
     * Current radius of the circle. The circle radius is animated base on this value.
     */
    private float e;

    /** Clipping path of the circle for the current point in the animation. */
    private Path k;

    /**
     * Paint is anti-aliased once here. Center and bounds start at zero, and the clip path stays
     * empty until the first animation step.
     */
    public a_2()
    {
        c.setAntiAlias(true);
        i = new PointF();
        j = new RectF();

        k = new Path();
    }

    /**
     * Set the radius.
     *
     * @param radius Radius in pixels to use.
     * @return This object, for chaining calls.
     */
    public final a_2 a(float radius)
    {
        // The bounds are only rebuilt in b(float, float), so set the radius before positioning;
        // changing it afterwards leaves the old bounds.
        f = radius;

        return this;
    }

    @Override
    public final RectF c()
    {
        return j;
    }

    @Override
    public final Path b()
    {
        return k;
    }

    @Override
    public final PointF a(float angle,
                          float buffer)
    {
        // Distance from the center is the full bounds width plus the buffer. For example, radius
        // 10 and buffer 5 give 20 + 5 = 25, and angle 0 points right.
        float radius = j.width() + buffer;

        float x = j.centerX() + (float) Math.cos(Math.toRadians(angle)) * radius;
        float y = j.centerY() + radius * (float) Math.sin(Math.toRadians(angle));

        return new PointF(x, y);
    }

    @Override
    public final void a(int color)
    {
        c.setColor(color);
        // The color's own alpha becomes the base that later alpha factors scale. For example,
        // alpha 200 with factor 0.5 draws at 100.
        h = Color.alpha(color);
        c.setAlpha(h);
    }

    @Override
    public final void a(View targetView,
                        int[] offsets)
    {
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        b(location[0] - offsets[0] + targetView.getWidth() / 2,
          location[1] - offsets[1] + targetView.getHeight() / 2);
    }

    @Override
    public final void b(float x,
                        float y)
    {
        i.x = x;
        i.y = y;
        // Bounds are a square of side 2 × radius centred on the new point.
        j.left = x - f;
        j.top = y - f;
        j.right = x + f;
        j.bottom = y + f;
    }

    @Override
    public final void a(d_2 compareTo,
                        float factor,
                        float alphaFactor)
    {
        c.setAlpha((int) (h * alphaFactor));
        // The animated radius is the full radius times factor, so factor 1 gives the full circle
        // and 0 gives nothing.
        e = f * factor;
        // A new path is built each step, so a path fetched earlier from b() keeps the old shape.
        k = new Path();
        k.addCircle(i.x, i.y, e, Path.Direction.CW);
    }

    @Override
    public final void c(float shadowFactor,
                        float alphaFactor)
    {
        g_3 = f * shadowFactor;
        d = (int) (b * alphaFactor);
    }

    @Override
    public final void a(Canvas canvas)
    {
        // The shadow is drawn before the circle, so the circle paints over it.
        if (a)
        {
            final int originalAlpha = c.getAlpha();
            final int color = c.getColor();
            // A color of 0 would give a black shadow once its alpha is raised, so white is used.
            // Color and alpha are restored afterwards, so the circle below uses the animated
            // values.
            if (color == 0)
            {
                c.setColor(Color.WHITE);
            }
            c.setAlpha(d);
            canvas.drawCircle(i.x, i.y, g_3, c);
            c.setColor(color);
            c.setAlpha(originalAlpha);
        }

        canvas.drawPath(k, c);
    }

    @Override
    public final boolean a_(float x,
                            float y)
    {
        // Hit testing uses the current animated radius, not the full one.
        return g.a(x, y, i, e);
    }
}
