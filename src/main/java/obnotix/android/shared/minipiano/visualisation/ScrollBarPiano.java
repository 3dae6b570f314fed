/*
 * Draws a small keyboard that doubles as a scroll bar for a separately scrolling piano, reached
 * through HorizontalScrollChild. Whenever the view gets a size, a static keyboard image is
 * rendered into a cached bitmap. A highlight keyboard is drawn over it each frame, and everything
 * outside the part the scroll child currently shows is dimmed. Tapping outside that viewport
 * scrolls to centre it on the tap, and dragging scrolls by the drag scaled from bar pixels to
 * scroll-child pixels. The note range and the scroll child have to be set before layout and touch,
 * since building, drawing and touch handling read them.
 */
package obnotix.android.shared.minipiano.visualisation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.koin.java.KoinJavaComponent;

import obnotix.android.shared.minipiano.preferences.AppPreferences;
import obnotix.android.shared.visualpiano.PianoKeyboard;
import obnotix.android.shared.visualpiano.implementations.ConfigurablePianoKeyFactory;
import obnotix.android.shared.visualpiano.implementations.PianoModels;

/** A piano widget with a visible scroll progress / scroll indicator */
public class ScrollBarPiano extends View {
    public ScrollBarPiano(final Context context, final AttributeSet attributeSet) { super(context, attributeSet);  }

    private boolean scrollLocked = false;
    /**
     * While locked, touch events are consumed without scrolling anything. The second argument is
     * not read.
     */
    public void setScrollLock(final boolean value, boolean floatingHighlight) { scrollLocked = value; }

    private Bitmap cachedBitmap;
    private Paint bitmapPaint;

    private PianoKeyboard keyBoard;
    public PianoKeyboard getKeyBoard() { return keyBoard; }

    private float viewportWidthPercent = -1;
    private int fullPianoWidth = -1;
    private obnotix.apollo.base.Note noteRangeStart;
    private obnotix.apollo.base.Note noteRangeEnd;
    /**
     * Storing the range does not rebuild anything. It takes effect at the next size change, or
     * through ensureKeyboard if no keyboard exists yet.
     */
    public void setNoteRange(final obnotix.apollo.base.Note noteRangeStart, final obnotix.apollo.base.Note noteRangeEnd) {
        this.noteRangeStart = noteRangeStart;
        this.noteRangeEnd = noteRangeEnd;
    }

    /**
     * Builds only when no keyboard exists yet, and does nothing while the view has no size.
     */
    public void ensureKeyboard() { if(keyBoard == null) buildKeyboardBitmap(); }

    private void buildKeyboardBitmap() {
        final int width = getWidth(), height = getHeight();

        // Bitmap.createBitmap rejects zero dimensions, so nothing is built before layout.
        if(width == 0 || height == 0) return;

        final var bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final var canvas = new Canvas(bitmap);

        // Builds two keyboards over the same range and size. The first, whose key design follows
        // the legacy-design preference, is drawn once into the bitmap and then dropped. The second
        // uses HighlightKeyboard keys; it is kept in keyBoard and drawn over the bitmap on every
        // frame.
        final var appPreferences = KoinJavaComponent.<AppPreferences>get(AppPreferences.class);

        // Draw the default keyboard
        new PianoKeyboard(
                noteRangeStart,
                noteRangeEnd,
                width,
                height,
                new ConfigurablePianoKeyFactory(
                        getContext(),
                        PianoModels.secondaryPianoModel,
                        true,
                        !appPreferences.isUseLegacyKeyDesign()
                ),
                false
        ). draw(canvas, null);

        // Create a keyboard layer
        keyBoard = new PianoKeyboard(
                noteRangeStart,
                noteRangeEnd,
                width,
                height,
                new HighlightKeyboard(getContext()),
                false
        );

        // Init the bitmap paint
        bitmapPaint = new Paint();

        cachedBitmap = bitmap;
    }

    private Paint strokePaint;
    private float strokeWidth;

    private Paint dimPaint;

    /**
     * The paints are created once, on the first size change, but the keyboard bitmap is rebuilt on
     * every change to a positive size so that it matches the view.
     */
    @Override protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Init the scroll bar paint
        if(dimPaint == null) {
            dimPaint = new Paint();
            int backdropColor = Color.argb(100, 0, 0, 0);

            dimPaint.setColor(backdropColor);
        }

        if(strokePaint == null) {
            strokePaint = new Paint();
            final int color = Color.parseColor("#FF9900");
            strokePaint.setColor(color);
            // Integer division; for a height of 70 px the stroke is 5 px, and for heights below 14
            // px it is 0.
            strokeWidth = getHeight() / 14;
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setStyle(Paint.Style.STROKE);
        }

        if (w > 0 && h > 0) buildKeyboardBitmap();
    }

    // Scroll bar

    // The region that the scroll bar occupies - we need it to compute for touch offsets
    private Region viewportRegion;

    private HorizontalScrollChild horizontalScrollChild;

    /**
     * The scroll listener repaints only while the bar is not being dragged, since the touch
     * handler already invalidates on every event. postInvalidate also allows the callback to
     * arrive off the UI thread.
     */
    public void setHorizontalScrollChild(final HorizontalScrollChild scrollChild) {
        horizontalScrollChild = scrollChild;
        ScrollBarPiano scrollBar = this;

        horizontalScrollChild.addScrollListener(new ScrollListener() {
            @Override public void onScrolled() { if(!scrollBar.isDragging) scrollBar.postInvalidate(); }
        });
    }

    /** When set, the parent may not intercept touch events while the scroll bar is touched */
    private boolean disableParentIntercept = false;

    public void setDisableParentTouchIntercepting(boolean value) { disableParentIntercept = value; }

    /** Whether the piano is ready; until then the whole bar is dimmed */
    private boolean pianoReady = false;

    public void setPianoIsReady(final boolean value) { this.pianoReady = value; invalidate(); }

    @Override protected void onDraw(final Canvas canvas) {
        try{
            // The keyboard layer is set together with the bitmap, so a non-null bitmap means
            // keyBoard can be drawn.
            if (getWidth() == 0 || getHeight() == 0 || cachedBitmap == null) return;

            final int width = getWidth();
            final int height = getHeight();

            canvas.drawBitmap(cachedBitmap, 0, 0, bitmapPaint);
            keyBoard.draw(canvas, null);

            if (width == 0 || height == 0) return;

            // Until the piano is ready, the whole bar is covered by the dim paint and no viewport
            // is computed. Touches are then ignored, because viewportRegion stays null.
            if (!pianoReady) {
                canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);
                return;
            }

            // The actual width and start percentage of the scrollviewport
            final float scrollViewPortWidthPercentage = getScrollViewPortWidthPercentage();
            final float scrollViewPortStartPercentage = getScrollViewPortStartPercentage();

            // Then we need to get the width as pixels
            final float scrollViewPortWidth = width * scrollViewPortWidthPercentage / 100;
            final float scrollViewPortStart = width * scrollViewPortStartPercentage / 100;

            final float left = scrollViewPortStart;
            // Top and bottom are inset by half the stroke width, so a stroke of that width would
            // fit inside the view.
            final float top = (float) (0 + strokeWidth * 0.5);
            final double end = scrollViewPortStart + scrollViewPortWidth;
            final float right = (int) Math.ceil(end);
            final float bottom = (int) Math.ceil(height - strokeWidth * 0.5);

            // The region is recomputed on every draw and is the only source of the viewport bounds
            // that touch handling uses.
            viewportRegion = new Region((int) left, (int) top, (int) right, (int) bottom);

            // Dims the area left of the viewport and the area right of it. Each dim rectangle
            // stops half a stroke width short of the viewport edge, which leaves those edges
            // undimmed.
            canvas.drawRect(0, 0, (float) (left - strokeWidth * 0.5), height, dimPaint);
            canvas.drawRect((float) (end + strokeWidth * 0.5), 0, width, height, dimPaint);
        } catch(Exception ignored) {}
    }

    // Last touch x position, used to compute the drag distance
    private static float lastTouchX = -1;

    // True while the scroll bar is being touched
    private boolean isDragging = false;

    @Override public boolean onTouchEvent(final MotionEvent event) {
        // Every early return still reports the event as handled, so the view keeps receiving the
        // gesture.
        if(scrollLocked) return true;
        if(viewportRegion == null) return true;
        if(horizontalScrollChild == null) return true;

        if(disableParentIntercept) getParent().requestDisallowInterceptTouchEvent(true);

        final float touchX = event.getX();

        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            // Touching outside the view port scrolls it to be centered on the touch
            final var bounds = viewportRegion.getBounds();
            // Example: viewport 120..220, width 100, tap at 300. The offset is 300 - (220 - 50) =
            // 130 bar pixels, scaled by toScrollDistance, which smoothly moves the viewport centre
            // onto the tap.
            if(touchX < bounds.left || touchX > bounds.right) {
                horizontalScrollChild.smoothScrollBy((int) toScrollDistance(touchX - (bounds.right - bounds.width() / 2)), 0);
            }

            isDragging = true;
        } else if(event.getAction() == MotionEvent.ACTION_MOVE) {
            // lastTouchX holds the previous event's x, so each move scrolls by the step since the
            // last event rather than since the down event.
            float diff = touchX - lastTouchX;
            horizontalScrollChild.scrollBy((int) toScrollDistance(diff), 0);
        } else if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            if(disableParentIntercept) getParent().requestDisallowInterceptTouchEvent(false);
            isDragging = false;
        }

        // Recorded after every action, including the down event, so that the first move measures
        // from the touch-down point.
        lastTouchX = touchX;

        invalidate();

        return true;
    }

    /**
     * Converts bar pixels to scroll-child pixels by the ratio child width / bar width. Example: a
     * 40 px drag on a 400 px bar with a 2000 px child gives 40*100/400 = 10, then 2000*10/100 =
     * 200. A zero-width bar yields 0.
     */
    private float toScrollDistance(final float distance) {
        int width = getWidth();
        if(width == 0) return 0;

        return horizontalScrollChild.getScrollChildWidth() * (distance * 100 / width) / 100;
    }

    /**
     * The visible share of the scroll child, as a percentage; 0 when the child has no width yet,
     * which avoids division by zero.
     */
    private float getScrollViewPortWidthPercentage() { // The actual width of the viewport
        int fullPianoWidth = getFullPianoWidth();

        if(fullPianoWidth == 0) return 0;

        return viewportWidthPercent = horizontalScrollChild.getScrollViewWidth() * 100.0F / fullPianoWidth;
    }

    private float getScrollViewPortStartPercentage() { // The actual position of the viewport
        int fullPianoWidth = getFullPianoWidth();

        if(fullPianoWidth == 0) return 0;

        // The scroll offset as a percentage of the child width, computed in float so that small
        // offsets are not truncated to 0.
        return horizontalScrollChild.getActualScrollX() * 100 / (float) fullPianoWidth;
    }

    private int getFullPianoWidth() { // Total length of the piano
        return fullPianoWidth = horizontalScrollChild.getScrollChildWidth();
    }
}
