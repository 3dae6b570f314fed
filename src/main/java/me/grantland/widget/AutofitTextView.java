package me.grantland.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that resizes its text to fit its width and line count, through an AutofitHelper
 * built from its XML attributes; it listens to the helper's size changes.
 */
public class AutofitTextView extends TextView implements AutofitHelper.OnSizeChangeListener {

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AutofitHelper.createWithAttributes(this, attrs, 0).addListener(this);
    }
}
