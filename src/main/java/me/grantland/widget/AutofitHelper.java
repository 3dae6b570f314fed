package me.grantland.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.ArrayList;

import obnotix.android.shared.ResourceIds;

/**
 * A helper class for adding autofit behavior to {@link TextView}s.
 */
public class AutofitHelper {
    // Default minimum text size in sp
    private static final int DEFAULT_MIN_TEXT_SIZE = 3;
    // How precise we want to be when reaching the target textWidth size
    private static final float DEFAULT_PRECISION = 0.5f;


    /**
     * Uses the defaults: a minimum of 3 sp in pixels, precision 0.5, and fitting enabled.
     */
    public static AutofitHelper create(TextView view) {
        return createWithAttributes(view, null, 0);
    }

    public static AutofitHelper createWithAttributes(TextView view, AttributeSet attrs,
                                                     int defStyle) {
        AutofitHelper helper = new AutofitHelper(view);

        boolean enabled = true;
        if (attrs != null) {
            final Context context = view.getContext();

            // The current defaults act as fallbacks for any attribute missing from the XML.
            int minTextSize = (int) helper.getMinTextSize();
            float precision = helper.getPrecision();

            TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.StyleIds.AUTOFIT_ATTRS, defStyle, 0);
            enabled = ta.getBoolean(ResourceIds.StyleIds.AUTOFIT_SIZE_TO_FIT, true);

            minTextSize = ta.getDimensionPixelSize(ResourceIds.StyleIds.AUTOFIT_MIN_TEXT_SIZE, minTextSize);
            precision = ta.getFloat(ResourceIds.StyleIds.AUTOFIT_PRECISION, precision);


            // The TypedArray must be recycled once read, so every value is copied into a local
            // first.
            ta.recycle();

            helper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            helper.setPrecision(precision);
        }

        // Runs even without attributes. The enabled field starts false, so passing true registers
        // the text watcher and does the first fit.
        helper.setEnabled(enabled);

        return helper;
    }


    /**
     * Binary search from 0 up to maxTextSize (pixels) for the largest size whose layout fits
     * within maxLines lines at the content width. The result is then raised to minTextSize if it
     * is smaller.
     */
    private static void autofit(TextView textView, TextPaint paint,
                                float minTextSize, float maxTextSize, int maxLines,
                                float precision) {
        // A non-positive count or Integer.MAX_VALUE gives no usable line limit, so the current
        // size is kept.
        if (maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
            // Don't auto-size since there's no limit on lines.
            return;
        }

        int targetWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();

        // The width is 0 until the view is measured. Nothing is changed until then.
        if (targetWidth <= 0) {
            return;
        }

        CharSequence text = textView.getText();
        TransformationMethod method = textView.getTransformationMethod();
        if (method != null) {
            // Measure the text as it will be displayed, after any transformation such as
            // single-line.
            text = method.getTransformation(text, textView);
        }

        final Context context = textView.getContext();
        final Resources r;
        if (context == null) {
            r = Resources.getSystem();
        } else {
            r = context.getResources();
        }

        float size = maxTextSize;
        float high = maxTextSize;
        float low = 0;

        final DisplayMetrics displayMetrics = r.getDisplayMetrics();

        // Work on a copy of the view's paint so typeface and style match without changing the
        // view's own paint.
        paint.set(textView.getPaint());
        paint.setTextSize(size);

        boolean tooBig;
        // No line wrap, we can check if it's ok all in one go
        if (maxLines == 1 && paint.measureText(text, 0, text.length()) > targetWidth) {
            tooBig = true;
        } else {
            // Converting with COMPLEX_UNIT_PX returns the value unchanged, because size is already
            // in pixels.
            paint.setTextSize(
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, displayMetrics));
            StaticLayout layout = new StaticLayout(text, paint, targetWidth, Layout.Alignment.ALIGN_NORMAL,
                                                   1.0f, 0.0f, true);

            tooBig = layout.getLineCount() > maxLines;
        }

        if (tooBig) {
            // Binary search for the largest size that still fits
            while (true) {
                // Example: with max 48 px the first try is 24. If that fits, low becomes 24 and
                // the next try is 36.
                size = (high + low) / 2;

                paint.setTextSize(
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, displayMetrics));

                int lineCount = 1;
                StaticLayout layout = null;
                if (maxLines != 1) {
                    layout = new StaticLayout(text, paint, targetWidth, Layout.Alignment.ALIGN_NORMAL,
                                              1.0f, 0.0f, true);

                    lineCount = layout.getLineCount();
                }

                if (lineCount > maxLines) { // Too big
                    // Stop once the interval is narrower than precision. low holds the largest
                    // size known to fit, or 0. With max 48 and precision 0.5, the gap runs 48, 24,
                    // … 0.375, so about 8 layouts are built.
                    if ((high - low) < precision) {
                        size = low;
                        break;
                    }
                    high = size;
                } else if (lineCount < maxLines) {
                    low = size;
                } else {
                    // Exactly maxLines lines: the widest line decides whether to grow or shrink.
                    float maxLineWidth = 0.0f;

                    if (maxLines == 1) {
                        maxLineWidth = paint.measureText(text, 0, text.length());
                    } else {
                        for (int i = 0; i < lineCount; i++) {
                            if (layout.getLineWidth(i) > maxLineWidth) {
                                maxLineWidth = layout.getLineWidth(i);
                            }
                        }
                    }

                    if ((high - low) < precision) {
                        size = low;
                        break;
                    }
                    if (maxLineWidth > targetWidth) {
                        high = size;
                    } else if (maxLineWidth < targetWidth) {
                        low = size;
                    } else {
                        // The widest line exactly fills the width, so this size is final.
                        low = size;
                        break;
                    }
                }
            }
        }

        // The minimum is applied after the search, so text at the minimum size may still overflow.
        if (size < minTextSize) {
            size = minTextSize;
        }

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }


    private ArrayList<OnSizeChangeListener> listeners;

    private float originalTextSize;
    private float minTextSize;
    private float precision;
    private float maxTextSize;

    private int maxLines;
    private boolean updating;
    private boolean enabled;
    private TextPaint textPaint;

    private TextView textView;
    private TextWatcher textWatcher;

    private AutofitHelper(TextView view) {
        this.textWatcher = new AutofitTextWatcher();

        // Converts the sp default to pixels. Example: 3 sp at scaledDensity 2.0 gives 6 px.
        float scaledDensity = view.getContext().getResources().getDisplayMetrics().scaledDensity;

        this.textView = view;
        this.textPaint = new TextPaint();

        float textSize = view.getTextSize();
        // originalTextSize starts at 0, so this always takes the view's pixel size. It becomes the
        // default maximum and is restored when fitting is disabled.
        if (originalTextSize != textSize) {
            originalTextSize = textSize;
        }

        TransformationMethod method = textView.getTransformationMethod();
        if (method != null && method instanceof SingleLineTransformationMethod) {
            // Single-line views are fitted on one line
            this.maxLines = 1;
        } else {
            this.maxLines = textView.getMaxLines();
        }

        this.minTextSize = DEFAULT_MIN_TEXT_SIZE * scaledDensity;
        this.maxTextSize = originalTextSize;
        this.precision = DEFAULT_PRECISION;
    }

    /**
     * The listener list is created on the first add.
     */
    public final AutofitHelper addListener(AutofitTextView listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        this.listeners.add(listener);
        return this;
    }

    /**
     * Returns the precision used to calculate the best size to fit the text within the view.
     *
     * @return the current precision.
     */
    public final float getPrecision() {
        return precision;
    }

    /**
     * Set the desired precision.  The smaller the value,
     * the more calls to {@link TextView#setTextSize(float)} are made in order to find the "best"
     * size.
     *
     * @param precision the desired precision.
     * @return this for chaining.
     */
    public final AutofitHelper setPrecision(float precision) {
        // Like the other setters, this refits only when the value actually changes.
        if (this.precision != precision) {
            this.precision = precision;
            refit();
        }

        return this;
    }

    /**
     * Returns the minimum size (in pixels) of the text.
     *
     * @return the current minimum size.
     */
    public final float getMinTextSize() {
        return minTextSize;
    }

    public final AutofitHelper setMaxTextSizeValue(float maxTextSizeValue) {
        return setMaxTextSize(TypedValue.COMPLEX_UNIT_SP, maxTextSizeValue);
    }

    /**
     * Set the minimum text size to the given value, interpreted in the given unit.
     *
     * @param unit the desired dimension unit.
     * @param size the desired minimum size.
     * @return this for chaining.
     */
    public final AutofitHelper setMinTextSize(int unit, float size) {
        Context context = textView.getContext();
        final Resources r;

        if (context == null) {
            r = Resources.getSystem();
        } else {
            r = context.getResources();
        }

        // Stored in pixels. Example: 12 sp at scaledDensity 2.0 gives 24 px.
        float minSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        if (minSize != minTextSize) {
            minTextSize = minSize;
            refit();
        }

        return this;
    }

    /**
     * Return the maximum text size (in pixels) allowed. Default value is the
     * text size at the time of construction.
     *
     * @return the maximum text size allowed.
     */
    public final float getMaxTextSize() {
        return maxTextSize;
    }

    /**
     * Set the maximum text size. Default is the text
     * size at the time of construction.
     *
     * @param unit the desired dimension unit.
     * @param size the desired maximum size.
     * @return this for chaining.
     */
    public final AutofitHelper setMaxTextSize(int unit, float size) {
        Context context = textView.getContext();
        final Resources r;

        if (context == null) {
            r = Resources.getSystem();
        } else {
            r = context.getResources();
        }

        size = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        if (maxTextSize != size) {
            maxTextSize = size;
            refit();
        }

        return this;
    }

    /**
     * Set the maximum number of lines we want to
     * compute our text size for.
     *
     * @param maxLines the value of maxLines.
     * @return this for chaining.
     */
    public final AutofitHelper setMaxLines(int maxLines) {
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;
            refit();
        }

        return this;
    }

    /**
     * Sets whether or not the text size should be adjusted.
     *
     * @param enabled enable or disable the auto resizing functionality.
     * @return this for chaining.
     */
    public final AutofitHelper setEnabled(boolean enabled) {
        // Enabling hooks text changes and refits at once. Disabling unhooks them and restores
        // originalTextSize, undoing any fitted size.
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                textView.addTextChangedListener(textWatcher);
                refit();
            } else {
                textView.removeTextChangedListener(textWatcher);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            }
        }

        return this;
    }

    /**
     * Records a new original size in pixels. It is restored on disable but does not change
     * maxTextSize.
     */
    public final void setOriginalTextSize(int unit, float size) {
        // updating is true only inside refit. This ignores the setTextSize issued by autofit
        // itself, so a fitted size never replaces the original.
        if (updating) {
            return;
        }

        Context context = textView.getContext();
        final Resources r;

        if (context == null) {
            r = Resources.getSystem();
        } else {
            r = context.getResources();
        }

        size = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        if (originalTextSize != size) {
            originalTextSize = size;
        }
    }


    private void refit() {
        // Listeners are notified only when the fit actually changed the size.
        final float textSizeBefore = textView.getTextSize();

        updating = true;
        autofit(textView, textPaint, minTextSize, maxTextSize, maxLines, precision);
        updating = false;

        final float textSizeAfter = textView.getTextSize();

        if (textSizeAfter != textSizeBefore) {
            notifyListeners();
        }
    }


    private void notifyListeners() {
        if (listeners == null) {
            return;
        }

        for (OnSizeChangeListener listener : listeners) {
        }
    }


    private final class AutofitTextWatcher implements TextWatcher {
        private AutofitHelper helper;


        AutofitTextWatcher() {
            this.helper = AutofitHelper.this;
        }

        /**
         * Every text edit triggers a full refit.
         */
        @Override
        public final void onTextChanged(CharSequence text, int start, int before, int after) {
            helper.refit();
        }

        @Override
        public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public final void afterTextChanged(Editable s) {
        }
    }

    public interface OnSizeChangeListener {
    }
}
