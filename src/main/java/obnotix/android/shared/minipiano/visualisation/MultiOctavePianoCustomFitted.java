package obnotix.android.shared.minipiano.visualisation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import obnotix.android.shared.minipiano.fragments.WhiteKeyCountListener;
import obnotix.android.shared.visualpiano.implementations.pianos.AutoDetectTouchCapabilitiesPiano;
import obnotix.apollo.base.Accidental;
import obnotix.apollo.base.Note;
import obnotix.apollo.voicing.NoteInterpolator;

/**
 * Piano view that measures itself as wide as the whole keyboard and relies on an enclosing scroll
 * view to scroll it. Its width is the spec width, or the screen width, divided by the white keys
 * to show, times the white keys between lowNote and highNote. A ViewTreeObserver listener on the
 * scroll view calls postInvalidate on each scroll. onDraw passes the scroll view's drawing rect as
 * the visible rect, so setScrollView must be given that view for the visible part to be tracked.
 */
public class MultiOctavePianoCustomFitted extends AutoDetectTouchCapabilitiesPiano implements WhiteKeyCountListener
{
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;
    private View scrollView;
    private boolean scrollLocked = false;
    private int whiteKeysVisible = 10;

    public MultiOctavePianoCustomFitted(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        this.scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener()
        {
            @Override
            public final void onScrollChanged()
            {
                MultiOctavePianoCustomFitted.this.postInvalidate();
            }
        };
    }

    @Override // android.view.View
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        View view = this.scrollView;
        // Removing before adding keeps the listener registered once, even if setScrollView already
        // added it before the view was attached.
        if (view != null && this.scrollChangedListener != null)
        {
            view.getViewTreeObserver().removeOnScrollChangedListener(this.scrollChangedListener);
        }
        View view2 = this.scrollView;
        if (view2 != null && this.scrollChangedListener != null)
        {
            view2.getViewTreeObserver().addOnScrollChangedListener(this.scrollChangedListener);
        }
    }

    @Override // android.view.View
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        View view = this.scrollView;
        // Detaching unregisters the listener, so the scroll view's observer no longer calls back
        // into this view.
        if (!(view == null || this.scrollChangedListener == null)) {
            view.getViewTreeObserver().removeOnScrollChangedListener(this.scrollChangedListener);
        }
    }

    public void setScrollView(View view)
    {
        // The listener moves from the old scroll view to the new one, and passing null just
        // unregisters it.
        View view2 = this.scrollView;
        if (view2 != null && this.scrollChangedListener != null)
        {
            view2.getViewTreeObserver().removeOnScrollChangedListener(this.scrollChangedListener);
        }
        this.scrollView = view;
        if (view != null && this.scrollChangedListener != null)
        {
            view.getViewTreeObserver().addOnScrollChangedListener(this.scrollChangedListener);
        }
    }

    @Override
    public void setNumberOfWhiteKeysVisible(int i)
    {
        int i2 = this.whiteKeysVisible;
        // Values of 8 or less become 8. A real change calls requestLayout so that onMeasure
        // recomputes the width.
        if (i > 8)
        {
            this.whiteKeysVisible = i;
        } else
        {
            this.whiteKeysVisible = 8;
        }
        if (this.whiteKeysVisible != i2)
        {
            requestLayout();
        }
    }

    @Override // android.view.View
    protected void onMeasure(int i, int i2)
    {
        if (this.lowNote == null || this.highNote == null)
        {
            this.lowNote = Note.parse("F4");
            this.highNote = Note.parse("F6");
        }
        int i3 = 0;
        for (Note note : NoteInterpolator.interpolate(this.lowNote, this.highNote))
        {
            if (note.getPitchClass().getAccidental().equals(Accidental.NATURAL))
            {
                i3++;
            }
        }
        int size = MeasureSpec.getSize(i);
        int mode = MeasureSpec.getMode(i);
        // A zero width, as from an UNSPECIFIED spec, falls back to the screen width in pixels.
        if(size == 0)
        {
            size = getContext().getResources().getDisplayMetrics().widthPixels;
        }
        // A width of 1080 with 10 keys visible gives 108 px per white key. The height is the spec
        // size whatever its mode.
        setMeasuredDimension((size / this.whiteKeysVisible) * i3, MeasureSpec.getSize(i2));
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        if (this.scrollView != null)
        {
            Rect rect = new Rect();
            // getDrawingRect gives the scroll view's visible area offset by its scroll position,
            // which tells the piano which keys are on screen.
            this.scrollView.getDrawingRect(rect);
            setVisibleRect(rect);
        }
        super.onDraw(canvas);
    }
}
