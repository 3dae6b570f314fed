/*
 * A Spinner that reports a selection to its item-selected listener even when the chosen position
 * is already selected. It also runs an optional open listener and the immersive-mode helper before
 * its popup opens. It can call the framework Spinner's detach logic on demand through reflection.
 */
package obnotix.android.shared.minipiano.visualisation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatSpinner;

import java.lang.reflect.Method;

import obnotix.android.shared.minipiano.fragments.redesign2018.dialogs.ImmersiveSpinnerHelper;

public final class ReselectableSpinner extends AppCompatSpinner {
    public ReselectableSpinner(Context context) { super(context); }
    public ReselectableSpinner(Context context, AttributeSet attrs) { super(context, attrs); }
    public ReselectableSpinner(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    @Override public final void setSelection(int position, boolean animate) {
        // The check must happen before the super call, because afterwards the selected position
        // always equals the requested one.
        final boolean reselected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        // On a change of position the framework notifies the listener itself. Only a re-selection
        // is forwarded by hand here, passing the current selected view and item id.
        if (reselected) {
            final var listener = getOnItemSelectedListener();
            if (listener != null) {
                listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
            }
        }
    }

    /**
     * Same re-selection forwarding as the two-argument overload, for callers that do not ask for
     * animation.
     */
    @Override public final void setSelection(int position) {
        final boolean reselected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (reselected) {
            final var listener = getOnItemSelectedListener();
            if (listener != null) {
                listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
            }
        }
    }

    private View.OnClickListener onOpenListener = null;
    public final View.OnClickListener getOnOpenListener() { return onOpenListener; }
    public final void setOnOpenListener(final View.OnClickListener value) { onOpenListener = value; }

    /**
     * Reflectively looks up Spinner's own onDetachedFromWindow and invokes it on this spinner. Any
     * lookup or invocation failure is printed and swallowed, so the caller never sees an
     * exception.
     */
    public final void callOnDetachedFromWindow() {
        try {
            Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
            method.setAccessible(true);
            method.invoke(this);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The open listener runs first and immersive mode is applied next; only then does super
     * perform the click that shows the dropdown.
     */
    @Override public final boolean performClick() {
        if(onOpenListener != null) onOpenListener.onClick(this);

        ImmersiveSpinnerHelper.Companion.applyImmersiveMode(this);

        return super.performClick();
    }
}
