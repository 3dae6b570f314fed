package obnotix.android.shared.minipiano.visualisation;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Pads the list left and right by half its own width each time its size changes, so the first item
 * can start at the horizontal centre and the last can end there. Top and bottom padding are kept.
 */
public class AutoPaddingRecyclerView extends RecyclerView
{
    public AutoPaddingRecyclerView(Context context)
    {
        this(context, (AttributeSet) null);
    }

    public AutoPaddingRecyclerView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    @Override
    protected void onSizeChanged(int i, int i2, int i3, int i4)
    {
        super.onSizeChanged(i, i2, i3, i4);
        // A width of 1080 gives 540 on each side, and an odd width of 1081 also gives 540.
        int i5 = i / 2;
        setPadding(i5, getPaddingTop(), i5, getPaddingBottom());
    }
}
