/*
 * Wraps the TextView from the middle_c_label layout as a key label. It reports the TextView's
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

public final class TransposeKeyLabelView extends FrameLayout implements KeyLabel {

    private String groupIdentifier;
    private final TextView textView;

    public TransposeKeyLabelView(final @NonNull Context context, final @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attach set to true puts the TextView among this view's children, so
        // findViewById can then find it.
        LayoutInflater.from(context).inflate(R.layout.middle_c_label, this, true);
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
        // getTextSize returns pixels, and the cast truncates them, so 30.9 becomes 30.
        return (int)this.textView.getTextSize();
    }

    @Override
    public final void setDeterminedFontSize(final int fontSize) {
        // A range from fontSize to fontSize+1 px with a 1 px step leaves auto-size two choices, in
        // the same pixel unit that is used when the size is read.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this.textView, fontSize, fontSize + 1, 1, TypedValue.COMPLEX_UNIT_PX);
    }

    public final void setLabel(final CharSequence label) {
        // Unlike the black-key label, this sets no max line count.
        textView.setText(label);
    }
}
