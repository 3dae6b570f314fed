package obnotix.android.shared.minipiano.visualisation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import obnotix.android.keychord.R;

/**
 * Row of disabled check boxes in which the first enabledDotCount dots are checked. A change in the
 * dot count rebuilds every box. A change in enabledDotCount alone only updates the checked flags
 * on the existing boxes.
 */
public final class DotIndicatorView extends LinearLayout {
    private int dotCount = 3;
    private int enabledDotCount = 2;
    private int dotDrawableResource = R.drawable.difficulty_star;
    private final List<CheckBox> dots = (List) new ArrayList();

    public DotIndicatorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOrientation(HORIZONTAL);
        updateDots();
    }

    public final void setDotCount(int i) {
        this.dotCount = i;
        updateDots();
    }

    public final void setEnabledDotCount(int i) {
        this.enabledDotCount = i;
        updateDots();
    }

    public final void setDotDrawableResource(int i) {
        // The new drawable is used only when updateDots next rebuilds the boxes, which happens
        // only when the count changes.
        this.dotDrawableResource = i;
    }

    private final void updateDots() {
        int size = this.dots.size();
        int i = this.dotCount;
        // Views are recreated only when the number of boxes differs from dotCount. A count of 0 or
        // less leaves the row empty.
        if (size != i) {
            removeAllViews();
            this.dots.clear();
            // This is a 1.5 dp margin rounded to pixels: density 2 gives 3.5, truncated to 3 px,
            // and density 3 gives 5 px.
            int i2 = (int) (getContext().getResources().getDisplayMetrics().density * 1.5f + 0.5f);
            int i3 = this.dotCount;
            for (int i4 = 0; i4 < i3; i4++) {
                CheckBox checkBox = new CheckBox(getContext());
                checkBox.setButtonDrawable(getContext().getResources().getDrawable(this.dotDrawableResource));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                layoutParams.setMargins(i2, i2, i2, i2);
                checkBox.setLayoutParams(layoutParams);
                // Disabled so that taps cannot change what is shown.
                checkBox.setEnabled(false);
                // With 3 dots and enabledDotCount 2, indices 0 and 1 are checked and index 2 is
                // not. An enabled count above dotCount checks every dot.
                checkBox.setChecked(i4 < this.enabledDotCount);
                this.dots.add(checkBox);
                addView((View) checkBox);
            }
            return;
        }
        List<CheckBox> list = this.dots;
        int size2 = list.size();
        for (int i5 = 0; i5 < size2; i5++) {
            list.get(i5).setChecked(i5 < this.enabledDotCount);
        }
    }
}
