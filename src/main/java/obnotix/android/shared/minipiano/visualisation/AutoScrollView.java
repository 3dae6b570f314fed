package obnotix.android.shared.minipiano.visualisation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import obnotix.android.shared.region.ErrorLogger;

/**
 * Horizontal scroll view whose scrolling can be locked. While locked it stops intercepting touches
 * and forwards its own touch events to its first child, shifted into the child's scrolled
 * coordinates. Unlocked, it behaves as a plain HorizontalScrollView. Each scroll change is
 * reported to one listener, and the HorizontalScrollChild getters expose the scroll position and
 * widths.
 */
public class AutoScrollView extends HorizontalScrollView implements HorizontalScrollChild
{
    private boolean scrollLocked = false;
    private ScrollListener scrollListener;

    public AutoScrollView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent)
    {
        if (this.scrollLocked)
        {
            try
            {
                // Adding getScrollX moves the event from the on-screen position to the child's
                // coordinates. At scroll 300, a touch at x 50 reaches the child at x 350.
                motionEvent.offsetLocation(getScrollX(), 0.0f);
                return getChildAt(0).onTouchEvent(motionEvent);
            } catch (Exception e)
            {
                e.printStackTrace();
                ErrorLogger.log(e);
                return true;
            }
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent)
    {
        // Returning false lets locked touches go straight to the children instead of becoming a
        // scroll.
        if (this.scrollLocked)
            return false;
        try
        {
            return super.onInterceptTouchEvent(motionEvent);
        } catch (Exception e)
        {
            ErrorLogger.log(e);
            return false;
        }
    }

    @Override
    public int getActualScrollX()
    {
        return getScrollX();
    }

    @Override
    public int getScrollChildWidth()
    {
        return getChildAt(0).getWidth();
    }

    @Override
    public int getScrollViewWidth()
    {
        return getWidth();
    }

    @Override
    public final void addScrollListener(ScrollListener scrollListener)
    {
        // Only one listener is held, so a second call replaces the first.
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int i, int i2, int i3, int i4)
    {
        super.onScrollChanged(i, i2, i3, i4);
        ScrollListener scrollListener = this.scrollListener;
        if (scrollListener != null)
        {
            scrollListener.onScrolled();
        }
    }

    public void setScrollLock(boolean z, boolean z2)
    {
        this.scrollLocked = z;
    }
}
