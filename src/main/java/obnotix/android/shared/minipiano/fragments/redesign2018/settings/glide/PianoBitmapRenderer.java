/*
 * Renders a keyboard-layout thumbnail onto a new bitmap: render fills a black canvas of the
 * requested size, splits its height into boxes for the layout type, and hands each box to
 * keyboard, strip or notes. The helpers draw only into the box they are given, so each thumbnail's
 * layout lives entirely in render's switch. Each helper creates its own Paint on every call.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Size;

import obnotix.android.shared.minipiano.fragments.PianoFragmentActivity.PianoLayoutType;

/**
 * Draws the thumbnail of a keyboard type: its keyboards as white and black keys, the scroll bar
 * of the scrolling types as an orange strip, and the falling notes of the songs type.
 */
public final class PianoBitmapRenderer {
    /**
     * Fully opaque orange in ARGB form, used by both the scroll strip and the falling notes.
     */
    private static final int ORANGE = 0xFFFF9800;
    // Black keys follow these white keys of an octave: C, D, F, G, A.
    private static final boolean[] BLACK_AFTER = {true, true, false, true, true, true, false};

    public final Bitmap render(Context context, PianoLayoutType type, Size size) {
        Bitmap bitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        float w = size.getWidth(), h = size.getHeight();
        // Every type not named below falls to the default case: a strip over the top fifth and a
        // two-octave keyboard under it.
        switch (type) {
            case SingleOctave:
                keyboard(canvas, new RectF(0, h * 0.3f, w, h), 7, false);
                break;
            case Dual:
                // The two keyboards split the height around a 4 px gap, e.g. h = 200 gives boxes
                // 0..98 and 102..200.
                keyboard(canvas, new RectF(0, 0, w, h / 2 - 2), 14, false);
                keyboard(canvas, new RectF(0, h / 2 + 2, w, h), 14, false);
                break;
            case Dual2Players:
                // Only the upper keyboard is flipped, so its black keys hang from its lower edge,
                // next to the gap.
                keyboard(canvas, new RectF(0, 0, w, h / 2 - 2), 14, true);
                keyboard(canvas, new RectF(0, h / 2 + 2, w, h), 14, false);
                break;
            case Songs:
                // The notes use the full width and 14 columns, like the 14-key keyboard below, so
                // each note lines up over a white key.
                notes(canvas, new RectF(0, 0, w, h * 0.5f));
                keyboard(canvas, new RectF(0, h * 0.5f, w, h), 14, false);
                break;
            case MultiScrollbarPianoTop:
                keyboard(canvas, new RectF(0, 0, w, h * 0.8f), 14, false);
                strip(canvas, new RectF(0, h * 0.8f, w, h));
                break;
            case MultiAutoScroll:
                // The strip takes the top 15%, leaving a black gap down to 20%, and this keyboard
                // widens to 21 white keys.
                strip(canvas, new RectF(0, 0, w, h * 0.15f));
                keyboard(canvas, new RectF(0, h * 0.2f, w, h), 21, false);
                break;
            default:
                strip(canvas, new RectF(0, 0, w, h * 0.2f));
                keyboard(canvas, new RectF(0, h * 0.2f, w, h), 14, false);
                break;
        }
        return bitmap;
    }

    /** whiteKeys white keys across the box; flipped puts the black keys at the bottom. */
    private static void keyboard(Canvas canvas, RectF box, int whiteKeys, boolean flipped) {
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        Paint black = new Paint();
        black.setColor(Color.BLACK);
        // For example, a 700 px box with 7 keys gives keyWidth 100.
        float keyWidth = box.width() / whiteKeys;
        for (int i = 0; i < whiteKeys; i++) {
            float left = box.left + i * keyWidth;
            // Each key is inset by 1 px on both sides, which leaves a 2 px gap between neighbours
            // where the black background shows.
            canvas.drawRect(left + 1, box.top, left + keyWidth - 1, box.bottom, white);
        }
        float blackHeight = box.height() * 0.6f;
        // The loop stops one short of whiteKeys, so no black key sits past the last white key; in
        // the 700 px example the black keys are centred at 100, 200, 400, 500 and 600, each 60 px
        // wide.
        for (int i = 0; i < whiteKeys - 1; i++) {
            if (!BLACK_AFTER[i % 7]) continue;
            float center = box.left + (i + 1) * keyWidth;
            // Flipping only moves the top, so the black keys keep 60% of the box height either
            // way.
            float top = flipped ? box.bottom - blackHeight : box.top;
            canvas.drawRect(center - keyWidth * 0.3f, top, center + keyWidth * 0.3f, top + blackHeight, black);
        }
    }

    private static void strip(Canvas canvas, RectF box) {
        Paint paint = new Paint();
        paint.setColor(ORANGE);
        // The bar keeps the middle half of the box height, e.g. a 60 px box gives 15..45.
        canvas.drawRect(box.left, box.top + box.height() * 0.25f, box.right, box.bottom - box.height() * 0.25f, paint);
    }

    private static void notes(Canvas canvas, RectF box) {
        Paint paint = new Paint();
        paint.setColor(ORANGE);
        float column = box.width() / 14;
        int[] lanes = {1, 4, 6, 9, 12};
        for (int i = 0; i < lanes.length; i++) {
            // For i = 0..4 the tops cycle through 0, h/4, h/2, 0, h/4; with a height of h/3, the
            // lowest note ends at 5h/6, inside the box.
            float top = box.top + (i % 3) * box.height() / 4;
            // Each note fills one of the 14 columns, with 2 px trimmed from both sides.
            canvas.drawRect(box.left + lanes[i] * column + 2, top, box.left + (lanes[i] + 1) * column - 2,
                    top + box.height() / 3, paint);
        }
    }
}
