package obnotix.android.shared.minipiano.visualisation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Relative layout that remembers the largest width and height it has been offered across all
 * measure passes. Both values start at 0, only ever grow, and are read through the two getters.
 */
public class KnowingRelativeLayout extends RelativeLayout
{
    private int maxHeight;
    private int maxWidth;

    public KnowingRelativeLayout(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    @Override
    protected void onMeasure(int i, int i2)
    {
        // getSize ignores the mode, so sizes from UNSPECIFIED specs count too.
        int size = MeasureSpec.getSize(i);
        int size2 = MeasureSpec.getSize(i2);
        if (size > this.maxWidth)
        {
            this.maxWidth = size;
        }
        if (size2 > this.maxHeight)
        {
            this.maxHeight = size2;
        }
        super.onMeasure(i, i2);
    }

    public int getMaxHeightToStretchTo()
    {
        return this.maxHeight;
    }

    public int getMaxWidthToStretchTo()
    {
        return this.maxWidth;
    }
}
