package obnotix.android.shared.minipiano.visualisation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view with a checked flag that adds Android's state_checked to its drawable state. Selector
 * drawables therefore switch image when setChecked or toggle changes the flag.
 */
public class CheckableImageView extends AppCompatImageView implements Checkable
{
    /**
     * Single-state array merged into the drawable state while checked.
     */
    private static final int[] CHECKED_STATE_SET = new int[]{android.R.attr.state_checked};
    private CheckedChangeListener checkedChangeListener;
    private boolean checked;
    private boolean skipRefresh;

    public interface CheckedChangeListener
    {
    }

    public CheckableImageView(Context context)
    {
        this(context, (AttributeSet) null);
    }

    public CheckableImageView(Context context, AttributeSet attributeSet)
    {
        this(context, attributeSet, 0);
    }

    public CheckableImageView(Context context, AttributeSet attributeSet, int i)
    {
        super(context, attributeSet, i);
    }

    @Override
    public int[] onCreateDrawableState(int i)
    {
        // One extra slot is requested so that mergeDrawableStates has room for state_checked.
        int[] onCreateDrawableState = super.onCreateDrawableState(i + 1);
        if (isChecked())
        {
            mergeDrawableStates(onCreateDrawableState, CHECKED_STATE_SET);
        }
        return onCreateDrawableState;
    }

    @Override
    public void toggle()
    {
        setChecked(!this.checked);
    }

    @Override
    public boolean isChecked()
    {
        return this.checked;
    }

    @Override
    public void setChecked(boolean z)
    {
        // Setting the same value again does nothing, so the drawable state is refreshed only on a
        // real change.
        if (this.checked != z)
        {
            this.checked = z;
            refreshDrawableState();
            if (this.skipRefresh)
            {
                return;
            }
            this.skipRefresh = false;
        }
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener)
    {
        this.checkedChangeListener = listener;
    }
}
