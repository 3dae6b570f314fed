/*
 * A TextView that turns on subpixel text positioning in every constructor, so it renders the same
 * whether it is created in code or inflated from XML, with or without a default style.
 */
package obnotix.android.shared.splash;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewCompat extends TextView {

    public TextViewCompat(Context context) {
        super(context);

        // ORing the flag in keeps any paint flags already set.
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    public TextViewCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    public TextViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);

        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
