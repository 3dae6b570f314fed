package obnotix.android.shared.minipiano.visualisation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Linear layout that consumes every touch event reaching its own onTouchEvent. Touches its
 * children do not handle stop here instead of passing to the parent, while children still receive
 * touches first.
 */
public final class ClickIgnoringLinearLayout extends LinearLayout {
    public ClickIgnoringLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        return true;
    }
}
