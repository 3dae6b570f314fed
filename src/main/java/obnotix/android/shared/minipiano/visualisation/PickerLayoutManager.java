package obnotix.android.shared.minipiano.visualisation;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal picker. Items shrink and fade the further they are from the centre, and when the
 * scrolling stops (state 0) the item nearest the centre is reported.
 */
public class PickerLayoutManager extends LinearLayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider
{
    private boolean alphaEnabled = true;
    private SelectionListener selectionListener;
    private float sideScale = 0.66f;
    private float spreadFactor = 0.9f;

    public interface SelectionListener
    {
        void selectedPosition(int i);
    }

    public PickerLayoutManager()
    {
        // 0 is HORIZONTAL; the context is not used by LinearLayoutManager.
        super(null, 0, false);
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state)
    {
        super.onLayoutChildren(recycler, state);
        applyScaleAndAlpha();
    }

    @Override
    public final int scrollHorizontallyBy(int i, RecyclerView.Recycler recycler, RecyclerView.State state)
    {
        // Scrolls and rescales only when getOrientation() returns 0. Otherwise it reports 0 and does not move.
        if (getOrientation() == 0)
        {
            int scrolled = super.scrollHorizontallyBy(i, recycler, state);
            applyScaleAndAlpha();
            return scrolled;
        }
        return 0;
    }

    // Shrinks (and fades) children the further their centre lies from the centre of the layout.
    private void applyScaleAndAlpha()
    {
        // With a width of 1000 the centre is 500 and the spread is 450. A child centred 225 px away
        // scales to 1 - 0.66 * 225 / 450 = 0.67. At 450 px or more it stays at 0.34.
        float center = ((float) getWidth()) / 2.0f;
        float spreadFactor2 = this.spreadFactor * center * 1.0f;
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            float left = getDecoratedLeft(child);
            float right = getDecoratedRight(child);
            float f3 = (left + right) / 2.0f;
            float f4 = -1.0f;
            float distance = Math.min(spreadFactor2, Math.abs(center - f3));
            float f5 = (this.sideScale * f4 * distance / spreadFactor2) + 1.0f;
            child.setScaleX(f5);
            child.setScaleY(f5);
            if (this.alphaEnabled)
            {
                // Alpha follows the scale, so edge items are at most 0.34 opaque with the default
                // side scale.
                child.setAlpha(f5);
            }
        }
    }

    @Override
    public final void onScrollStateChanged(int state)
    {
        super.onScrollStateChanged(state);
        // Distance is measured from each child's centre, and on a tie the lower index wins.
        if (state == RecyclerView.SCROLL_STATE_IDLE
                && this.selectionListener != null)
        {
            int center = getWidth() / 2;
            int minDistance = Integer.MAX_VALUE;
            int closest = 0;
            for (int index = 0; index < getChildCount(); index++)
            {
                int distance = (int) Math.abs(center - (getDecoratedLeft(getChildAt(index)) + getDecoratedRight(getChildAt(index))) / 2.0f);
                if (minDistance > distance)
                {
                    closest = index;
                    minDistance = distance;
                }
            }
            this.selectionListener.selectedPosition(getPosition(getChildAt(closest)));
        }
    }

    /**
     * Fixed value with no argument. Edge items shrink to 1 - 0.85 = 0.15.
     */
    public final void setSideScale()
    {
        this.sideScale = 0.85f;
    }

    /**
     * A larger spread widens the zone over which items shrink.
     */
    public final void setWideSpread()
    {
        this.spreadFactor = 0.99f;
    }

    /**
     * Alpha is already on by default.
     */
    public final void enableAlpha()
    {
        this.alphaEnabled = true;
    }

    public final void setSelectionListener(SelectionListener selectionListener)
    {
        this.selectionListener = selectionListener;
    }
}
