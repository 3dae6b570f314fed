package obnotix.android.shared.minipiano.visualisation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import obnotix.android.shared.minipiano.ResourceIds;

/**
 * Linear layout whose height can be capped. The cap comes from a styled dimension attribute or
 * from setMaxHeight. onMeasure rewrites the height spec so the children are laid out within the
 * cap, and a cap of 0 or less turns it off.
 */
public class LinearButtonBar extends LinearLayout
{
    /**
     * Cap in pixels. 0 means no cap; it is the default and the value when the attribute is absent
     * or only a context is given.
     */
    private int maxHeight;

    public LinearButtonBar(Context context)
    {
        super(context);
    }

    public LinearButtonBar(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, ResourceIds.StyleableAttrs.singleAttrIds);
        // getDimension converts the units to pixels and the cast truncates, so 48.7 px becomes 48.
        this.maxHeight = (int) obtainStyledAttributes.getDimension(ResourceIds.StyleableAttrs.singleIndex, 0.0f);
        obtainStyledAttributes.recycle();
    }

    public LinearButtonBar(Context context, AttributeSet attributeSet, int i)
    {
        super(context, attributeSet, i);
        TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, ResourceIds.StyleableAttrs.singleAttrIds);
        this.maxHeight = (int) obtainStyledAttributes.getDimension(ResourceIds.StyleableAttrs.singleIndex, 0.0f);
        obtainStyledAttributes.recycle();
    }

    public void setMaxHeight(int i)
    {
        // Takes effect on the next measure pass, because this method does not request a layout
        // itself.
        this.maxHeight = i;
    }

    public int getMaxHeight()
    {
        return this.maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // A non-positive cap skips the rewrite, and the spec passes through unchanged.
        if (this.maxHeight > 0)
        {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            // AT_MOST and EXACTLY keep their mode with the size capped, and UNSPECIFIED becomes
            // AT_MOST maxHeight. For example, EXACTLY 300 with maxHeight 200 measures as EXACTLY 200.
            if (mode != MeasureSpec.AT_MOST)
            {
                if (mode != MeasureSpec.UNSPECIFIED)
                {
                    if (mode == MeasureSpec.EXACTLY)
                    {
                        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(size, this.maxHeight), MeasureSpec.EXACTLY);
                    }
                } else
                {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(this.maxHeight, MeasureSpec.AT_MOST);
                }
            } else
            {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(size, this.maxHeight), MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
