/*
 * Wraps the TextView from the black_key_label layout as a key label. It reports the TextView's
 * current pixel text size as its maximum and, when given a shared size, pins auto-sizing to that
 * size. Unlike the other label views, it limits the line count to the label's own line breaks.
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

public final class BlackKeyLabelView extends FrameLayout implements KeyLabel {

    private String groupIdentifier;
    private final TextView textView;

    public BlackKeyLabelView(final @NonNull Context context, final @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attaching the inflated layout to this FrameLayout makes the TextView a child, so
        // findViewById below can find it; the cast requires label_textview to be a TextView.
        LayoutInflater.from(context).inflate(R.layout.black_key_label, this, true);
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
        // The text size is in pixels, and the cast drops any fraction, so 23.7 px is reported as
        // 23.
        return (int)this.textView.getTextSize();
    }

    @Override
    public final void setDeterminedFontSize(final int fontSize) {
        // A minimum of fontSize, a maximum of fontSize+1 and a 1 px step leave auto-size only two
        // choices, such as 23 or 24 px.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this.textView, fontSize, fontSize + 1, 1, TypedValue.COMPLEX_UNIT_PX);
    }

    public final void setLabel(final CharSequence label) {
        textView.setText(label);
        // Newlines are counted so the max line count fits the text: "C#\nDb" has one break, which
        // allows two lines.
        int lineBreaks = 0;
        for (int i = 0; i < label.length(); i++) {
            if (label.charAt(i) == '\n') {
                lineBreaks++;
            }
        }
        textView.setMaxLines(lineBreaks + 1);
    }
}
