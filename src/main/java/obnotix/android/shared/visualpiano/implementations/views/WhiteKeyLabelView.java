/*
 * Wraps the TextView from the white_key_label layout as a key label. It reports the TextView's
 * current pixel text size as its maximum and, when given a shared size, pins auto-sizing to that
 * size. The caller sets its group identifier, and the font synchronizer reads it.
 */
package obnotix.android.shared.visualpiano.implementations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;

import obnotix.android.keychord.R;

public final class WhiteKeyLabelView extends FrameLayout implements KeyLabel {

    private String groupIdentifier;
    private final TextView textView;

    public WhiteKeyLabelView(final @NonNull Context context, final @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view makes the inflated TextView a child, so findViewById can locate
        // it; the cast requires label_textview to be a TextView.
        LayoutInflater.from(context).inflate(R.layout.white_key_label, this, true);
        final View view = findViewById(R.id.label_textview);
        textView = (TextView)view;
    }

    public final TextView getTextView() {
        return textView;
    }

    @Override
    public final String getGroupIdentifier() {
        return groupIdentifier;
    }

    public final void setGroupIdentifier(final String groupIdentifier) {
        this.groupIdentifier = groupIdentifier;
    }

    @Override
    public final int getDeterminedMaxFontSize() {
        // The size is in pixels and the cast drops the fraction, so 18.5 px is reported as 18.
        return (int)this.textView.getTextSize();
    }

    @Override
    public final void setDeterminedFontSize(final int fontSize) {
        // Auto-size is bounded to fontSize and fontSize+1 px in steps of 1, so text can grow by at
        // most one pixel over the shared size.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this.textView, fontSize, fontSize + 1, 1, TypedValue.COMPLEX_UNIT_PX);
    }

    public final void setLabel(final CharSequence label) {
        // The text is set without changing the max line count.
        textView.setText(label);
    }
}
