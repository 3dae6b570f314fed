package obnotix.android.shared.minipiano.visualisation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import obnotix.android.shared.minipiano.ResourceIds;
import obnotix.android.shared.minipiano.binding.AboutItemBinding;

/**
 * A row view with a title, a summary and a toggle switch, inflated through AboutItemBinding into
 * this FrameLayout. The constructor reads two strings from styled attributes into title and
 * summary. setSummary also hides the summary when it has no text, so the row collapses to the
 * title. Callers reach the switch and the other child views through getBinding().
 */
public final class AboutItemView extends FrameLayout {
    private final AboutItemBinding binding;

    public AboutItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AboutItemBinding inflate = AboutItemBinding.inflate(LayoutInflater.from(context), (ViewGroup) this);
        this.binding = inflate;
        SwitchCompat switchCompat = inflate.toggleSwitch;
        // The switch stays hidden unless a caller shows it through getBinding().
        switchCompat.setVisibility(View.GONE);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, ResourceIds.StyleableAttrs.pairAttrIds);
        // The value at pairSecondIndex becomes the title and the one at pairFirstIndex the
        // summary. An absent attribute gives null, which setSummary turns into a hidden summary.
        String string = obtainStyledAttributes.getString(ResourceIds.StyleableAttrs.pairSecondIndex);
        String string2 = obtainStyledAttributes.getString(ResourceIds.StyleableAttrs.pairFirstIndex);
        setTitle(string);
        setSummary(string2);
        obtainStyledAttributes.recycle();
    }

    public AboutItemView(Context context) {
        this(context, null);
    }

    public final AboutItemBinding getBinding() {
        return this.binding;
    }

    public final void setTitle(CharSequence charSequence) {
        this.binding.title.setText(charSequence);
    }

    public final CharSequence getTitle() {
        return this.binding.title.getText();
    }

    public final CharSequence getSummary() {
        return this.binding.summary.getText();
    }

    public final void setSummary(CharSequence charSequence) {
        this.binding.summary.setText(charSequence);
        TextView textView = this.binding.summary;
        View view = (View) textView;
        CharSequence text = this.binding.summary.getText();
        // Null or empty text gives false after the XOR, so the view gets 8 (GONE); any other text
        // gives 0 (VISIBLE). For example setSummary("") hides the row and setSummary("Help") shows
        // it.
        view.setVisibility(((text == null || text.length() == 0) ^ true) == true ? 0 : 8);
    }

    @Override // android.view.View
    public final void setEnabled(boolean z) {
        this.binding.title.setEnabled(z);
        this.binding.summary.setEnabled(z);
    }
}
