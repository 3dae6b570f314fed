package obnotix.android.shared.minipiano.visualisation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import obnotix.android.shared.minipiano.fragments.WhiteKeyCountListener;
import obnotix.android.shared.visualpiano.abstracts.PianoKey;
import obnotix.android.shared.visualpiano.implementations.pianos.AutoDetectTouchCapabilitiesPiano;
import obnotix.apollo.base.Accidental;
import obnotix.apollo.base.Note;
import obnotix.apollo.voicing.NoteInterpolator;

/**
 * Piano view that stays the size of its parent but draws a keyboard wider than itself, scrolling
 * it without moving the view. scrollX holds the offset: onDraw shifts the canvas and visible rect
 * by it, and getKeyAt shifts key lookups by it, so drawing and hit testing agree. pianoWidth is
 * derived from the view width, the number of white keys to show and the white keys in the note
 * range. scrollTo clamps the offset and notifies every listener, and the HorizontalScrollChild
 * getters let outside code read the offset and the widths.
 */
public class MultiOctaveFakeScrollPiano extends AutoDetectTouchCapabilitiesPiano implements WhiteKeyCountListener, HorizontalScrollChild
{
    private int pianoWidth;
    private boolean scrollLocked = false;
    private int scrollX;
    /**
     * Listeners accumulate, and each added listener is told about every scroll.
     */
    private List<ScrollListener> scrollListeners = new ArrayList<>();
    private int whiteKeysVisible = 10;

    public MultiOctaveFakeScrollPiano(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    @Override
    public void setNumberOfWhiteKeysVisible(int numberOfWhiteKeysVisible)
    {
        int currentWhiteKeysVisible = this.whiteKeysVisible;
        // Values of 8 or less are raised to 8, so at least 8 white keys always share the view
        // width.
        if (numberOfWhiteKeysVisible > 8)
        {
            this.whiteKeysVisible = numberOfWhiteKeysVisible;
        } else
        {
            this.whiteKeysVisible = 8;
        }
        // Before the first layout the width is 0, so nothing is rebuilt here; onSizeChanged
        // computes the width later.
        if (this.whiteKeysVisible != currentWhiteKeysVisible && getWidth() > 0)
        {
            updatePianoWidth(getWidth());
            rebuildKeyboard();
        }
    }

    @Override
    protected int getActualPianoWidth()
    {
        return this.pianoWidth;
    }

    @Override // android.view.View
    protected void onSizeChanged(int i, int i2, int i3, int i4)
    {
        // The width is updated before super runs, so getActualPianoWidth already returns the new
        // value during it.
        updatePianoWidth(i);
        super.onSizeChanged(i, i2, i3, i4);
    }

    // The piano spans the white keys from F4 to F6, each one a fraction of the view width.
    private void updatePianoWidth(int i)
    {
        if (this.lowNote == null || this.highNote == null)
        {
            this.lowNote = Note.parse("F4");
            this.highNote = Note.parse("F6");
        }
        int i2 = 0;
        // Only natural notes are counted, so each white key adds one key width and black keys add
        // none.
        for (Note note : NoteInterpolator.interpolate(this.lowNote, this.highNote))
        {
            if (note.getPitchClass().getAccidental().equals(Accidental.NATURAL))
            {
                i2++;
            }
        }

        // A zero width falls back to the screen width in pixels.
        if(i == 0)
        {
            i = getContext().getResources().getDisplayMetrics().widthPixels;
        }
        // The division happens first. A width of 1000 with 12 keys visible gives 83 px a key, so
        // 20 white keys make 1660, not 1666.
        this.pianoWidth = (i / this.whiteKeysVisible) * i2;
    }

    @Override // android.view.View
    protected void onMeasure(int i, int i2)
    {
        // Both sizes come from the specs whatever their mode, so the view fills the space it is
        // offered. The wider keyboard exists only in pianoWidth.
        int size = MeasureSpec.getSize(i2);
        setMeasuredDimension(MeasureSpec.getSize(i), size);
    }

    @Override // android.view.View
    public void scrollTo(int i, int i2)
    {
        // Clamps the offset to the range 0 to pianoWidth minus width. With pianoWidth 1500 and
        // width 1000, scrollTo(700) gives 500 and scrollTo(-20) gives 0. A keyboard narrower than
        // the view stays at 0, and the y argument is ignored.
        this.scrollX = Math.max(0, Math.min(i, getActualPianoWidth() - getWidth()));
        invalidate();
        // Listeners are called on every call, even when the clamped offset did not change.
        for (ScrollListener scrollListener : this.scrollListeners)
        {
            scrollListener.onScrolled();
        }
    }

    @Override // android.view.View
    public void scrollBy(int i, int i2)
    {
        scrollTo(this.scrollX + i, i2);
    }

    @Override // obnotix.android.shared.minipiano.visualisation.HorizontalScrollChild
    public int getActualScrollX()
    {
        return this.scrollX;
    }

    @Override
    public void smoothScrollBy(final int i, final int i2)
    {
        // A distance of at least a quarter of the view width is split into five equal steps posted
        // 5 ms apart, then the remainder at 25 ms. For 503 px each step is 100 and the last is 3;
        // for -503 they are -100 and -3. Shorter distances jump at once.
        if (Math.abs(i) >= getScrollViewWidth() / 4)
        {
            int i3 = i / 5;
            final int i4 = i - (i3 * 5);
            for (int i5 = 0; i5 < 5; i5++)
            {

                postDelayed(new Runnable()
                {
                    @Override
                    public final void run()
                    {
                        MultiOctaveFakeScrollPiano.this.scrollBy(i3, i2);
                    }
                }, (long) (i5 * 5));
            }
            postDelayed(new Runnable()
            {
                @Override
                public final void run()
                {
                    MultiOctaveFakeScrollPiano.this.scrollBy(i4, i2);
                }
            }, 25);
            return;
        }
        scrollBy(i, i2);
    }

    @Override // obnotix.android.shared.minipiano.visualisation.HorizontalScrollChild
    public int getScrollChildWidth()
    {
        return getActualPianoWidth();
    }

    @Override // obnotix.android.shared.minipiano.visualisation.HorizontalScrollChild
    public int getScrollViewWidth()
    {
        return getWidth();
    }

    @Override // obnotix.android.shared.minipiano.visualisation.HorizontalScrollChild
    public final void addScrollListener(ScrollListener scrollListener)
    {
        this.scrollListeners.add(scrollListener);
    }

    public void setScrollLock(boolean z, boolean z2)
    {
        this.scrollLocked = z;
    }

    @Override
    public final PianoKey getKeyAt(int i, int i2, int i3)
    {
        // Adds scrollX to the second argument, matching the offset onDraw applies with translate,
        // so a lookup finds the key drawn at that spot.
        return super.getKeyAt(i, this.scrollX + i2, i3);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        int i = this.scrollX;
        // The visible rect is the window of keyboard coordinates now on screen; scrollX 300 and
        // width 1000 give 300 to 1300.
        setVisibleRect(new Rect(i, 0, getWidth() + i, getHeight()));
        canvas.translate((float) (-i), 0.0f);
        super.onDraw(canvas);
    }
}
