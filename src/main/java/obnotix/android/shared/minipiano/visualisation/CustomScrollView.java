/*
 * Adapts HorizontalScrollView to HorizontalScrollChild: the getters expose the scroll offset, the
 * content width and the view width, and onScrollChanged passes each change on to the registered
 * listeners.
 */
package obnotix.android.shared.minipiano.visualisation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal scroll view around a keyboard that tells every listener when it scrolls.
 */
public class CustomScrollView extends HorizontalScrollView implements HorizontalScrollChild
{
    private final List<ScrollListener> scrollListeners = new ArrayList<>();

    public CustomScrollView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    @Override
    public int getActualScrollX()
    {
        return getScrollX();
    }

    @Override
    public int getScrollChildWidth()
    {
        // The content width is the width of the first child, the view that HorizontalScrollView
        // scrolls.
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
        this.scrollListeners.add(scrollListener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        // Listeners run after the base class has handled the change and receive no offsets, so
        // they read the position back through the getters.
        for (ScrollListener scrollListener : this.scrollListeners)
        {
            scrollListener.onScrolled();
        }
    }
}
