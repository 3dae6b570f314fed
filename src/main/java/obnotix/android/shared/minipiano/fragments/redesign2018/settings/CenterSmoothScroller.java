/*
 * RecyclerView smooth scroller that stops with the target view centred in the visible area, not
 * aligned to an edge.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public final class CenterSmoothScroller extends LinearSmoothScroller {
    public CenterSmoothScroller(Context context) {
        super(context);
    }

    /**
     * Ignores snapPreference and returns the centre-to-centre offset: a box of 0–100 and a view of
     * 200–240 give 50 − 220 = −170.
     */
    @Override
    public final int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        int boxCenter = boxStart + (boxEnd - boxStart) / 2;
        int viewCenter = viewStart + (viewEnd - viewStart) / 2;
        return boxCenter - viewCenter;
    }
}
