package obnotix.android.shared.keychord.normal_dictionary.visualisation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;

import androidx.annotation.ColorInt;
import androidx.core.content.res.ResourcesCompat;

import java.util.HashMap;

import obnotix.android.keychord.R;
import obnotix.android.shared.keychord.KeyChordPrefs;
import obnotix.android.shared.visualpiano.abstracts.PianoKeyBitmapCache;
import obnotix.android.shared.visualpiano.implementations.KeyDrawableSet;
import obnotix.apollo.base.Note;

/**
 * A note represented by a piano key that displays its note name inside a circle when
 * drawn.
 */
public final class NoteKeyRenderer
        extends KeyDrawableSet
{
    /**
     * These paints and bitmap caches are static and shared by every key.
     */
    private static Paint fillPaint, textPaint, accidentalPaint;
    private static Paint pressedPaint2;
    private static HashMap<Integer, Bitmap> fillBitmaps, pressedBitmaps;

    private static float radius = -1;

    private boolean highlighted2 = false;

    /**
     * This is a per-instance flag, false for each new key, so every construction rebuilds the
     * shared paints with its own colour.
     */
    private boolean paintsInitialized;

    private int color;

    /**
     * Initialises a new key with the specified context, note, bitmap cache and colour.
     *
     * @param context The context.
     * @param note    The note.
     * @param cache   The bitmap cache.
     * @param color   The colour.
     */
    public NoteKeyRenderer(final Context context, final Note note,
                                      final PianoKeyBitmapCache cache,
                                      final int color)
    {
        super(context, note, cache, false);

        this.color = color;

        if (!paintsInitialized) {
            fillPaint = new Paint();
            fillPaint.setColor(color);
            fillPaint.setAntiAlias(true);

            pressedPaint2 = new Paint(fillPaint);
            pressedPaint2.setColor(adjustBrightness(color, 1.15f));

            // For texts
            textPaint = new Paint();
            textPaint.setColor(Color.WHITE);
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.LEFT);

            accidentalPaint = new Paint();
            accidentalPaint.setAntiAlias(true);
            accidentalPaint.setColor(Color.WHITE);
            Typeface signsTypeface = ResourcesCompat.getFont(this.context, R.font.signs);
            signsTypeface = Typeface.create(signsTypeface, Typeface.BOLD);
            accidentalPaint.setTypeface(signsTypeface);
            accidentalPaint.setTextAlign(Paint.Align.LEFT);

            paintsInitialized = true;
        }
    }

    public final void setHighlighted(boolean on) { highlighted2 = on; }

    /**
     * Scales the RGB channels and keeps alpha, capping each channel at 255. For example, 200 *
     * 1.15 gives 230, while 240 * 1.15 gives 276, which is capped to 255.
     */
    private static int adjustBrightness(@ColorInt int color, float factor) {
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        return Color.argb(a,
                Math.min(255, (int) (r * factor)),
                Math.min(255, (int) (g * factor)),
                Math.min(255, (int) (b * factor)));
    }

    /**
     * Draws onto a square of side ceil(2 * radius) using the current shared radius. The gradient
     * runs from the base colour at bottom-left to a 1.2x lighter colour at top-right.
     */
    private static Bitmap createCircleBitmap(Paint baseFill) {
        @ColorInt int baseColor = baseFill.getColor();
        @ColorInt int lightColor = adjustBrightness(baseColor, 1.2f);
        Shader radialGradient = new LinearGradient(0,  2 * radius, 2 * radius, 0,
                baseColor, lightColor, Shader.TileMode.CLAMP);
        Paint paint = new Paint(baseFill);
        paint.setShader(radialGradient);

        // Create a bitmap the size of the circle to be drawn
        Bitmap circleBitmap = Bitmap.createBitmap((int) Math.ceil(2 * radius), (int) Math.ceil(2 * radius), Bitmap.Config.ARGB_8888);

        // Create a canvas bound to the bitmap
        Canvas circleCanvas = new Canvas(circleBitmap);

        // Draw the circle on the bitmap
        circleCanvas.drawCircle(radius, radius, radius, paint);
        return circleBitmap;
    }

    @Override
    protected final void drawContent(final Rect fill, final Canvas canvas)
    {
        // The circle and label are drawn only while the key is dimmed.
        if (dimmed) {
            float centerX, centerY;

            if (!isBlackKey) {
                // On white keys the circle sits three quarters down the hit bounds, with a radius
                // of 35% of the key width, e.g. 14 for a 40 px key. Black keys reuse the shared
                // radius.
                centerY = (float)0 + (float)hitBounds.bottom * 0.75f;
                centerX = (float)hitBounds.centerX();
                radius = (float)hitBounds.width() * 0.35f;
            } else {
                centerY = drawBounds.centerY();
                centerX = drawBounds.centerX();
            }

            // Nothing can be drawn until a white key has set the shared radius.
            if (radius <= 0) {
                return;
            }

            if (fillBitmaps == null || (radius > 0 && radius != 0)) {
                fillBitmaps = new HashMap<>();
                pressedBitmaps = new HashMap<>();
            }

            // Bitmaps are keyed by colour, and nothing is built until the radius is positive.
            if (radius > 0 && !fillBitmaps.containsKey(this.color)) {
                Bitmap bg = createCircleBitmap(fillPaint);
                Bitmap fg = createCircleBitmap(pressedPaint2);

                fillBitmaps.put(this.color, bg);
                pressedBitmaps.put(this.color, fg);
            }

            // Draws the bitmap onto the canvas
            canvas.drawBitmap(
                    highlighted2 ?
                            pressedBitmaps.get(this.color)
                            : fillBitmaps.get(this.color),
                    centerX - radius, centerY - radius,
                    textPaint
            );

            String txt = KeyChordPrefs.dictionaryHolder.getLabel(note, KeyChordPrefs.noteMode);
            txt = txt.trim();

            // Text height scales with the circle radius.
            textPaint.setTextSize(radius);

            accidentalPaint.setTextSize(radius);

            Rect textBounds = new Rect();
            // Every '#' and lowercase 'b' becomes a sharp or flat glyph.
            txt = txt.replace("#", "♯").replace("b", "♭");

            accidentalPaint.getTextBounds(txt, 0, txt.length(), textBounds);

            // Measure the width of each character
            float[] widths = new float[txt.length()];
            // Widths are measured per character because sharp and flat glyphs use the signs
            // typeface.
            for (int i = 0; i < txt.length(); ++i) {
                String c = "" + txt.charAt(i);
                Paint p = textPaint;
                if (c.equalsIgnoreCase("♯") || c.equalsIgnoreCase("♭")) {
                    p = accidentalPaint;
                }

                widths[i] = p.measureText(c);
            }

            // Sum them up and divide by 2 for centering
            float halfWidth = 0;
            for (int i = 0; i < widths.length; ++i) {
                halfWidth += widths[i];
            }

            char chars[] = txt.toCharArray();
            float x = centerX - halfWidth * 0.5f;

            for (int i = 0; i < chars.length; ++i) {
                String c = "" + chars[i];
                Paint p = textPaint;
                if (c.equalsIgnoreCase("♯") || c.equalsIgnoreCase("♭")) {
                    p = accidentalPaint;
                }

                // Offsets the baseline by half the text height so the label sits centred on
                // centerY.
                canvas.drawText(c, x, centerY + textBounds.height() / 2.0f, p);
                x += widths[i];
            }
        }
    }
}
