/*
 * Span that swaps the text paint's typeface for the characters it covers, both when measuring and
 * when drawing. The paint's current style is carried over to the new typeface, and any bold or
 * italic the new typeface cannot supply is imitated with fake bold or a skew.
 */
package obnotix.android.shared.notation;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public final class SymbolSpan extends MetricAffectingSpan {
  private final String fontFamily;

  private final Typeface typeface;

  public SymbolSpan(Typeface typeface) {
    this(null, typeface);
  }

  private SymbolSpan(String fontFamily, Typeface typeface) {
    this.fontFamily = fontFamily;
    this.typeface = typeface;
  }

  private static void applyFamily(TextPaint paint, String family) {
    Typeface currentTypeface = paint.getTypeface();
    int style;
    if (currentTypeface == null) {
      style = 0;
    } else {
      style = currentTypeface.getStyle();
    } 
    Typeface newTypeface = Typeface.create(family, style);
    // Styles the new typeface lacks are faked
    int fake = style & ~newTypeface.getStyle();
    // Bit 1 is bold and bit 2 is italic: a paint style of 3 with a typeface that offers only bold
    // leaves fake equal to 2, so only the skew is applied.
    if ((fake & 0x1) != 0)
      paint.setFakeBoldText(true); 
    if ((fake & 0x2) != 0)
      paint.setTextSkewX(-0.25F); 
    paint.setTypeface(newTypeface);
  }

  private static void applyTypeface(TextPaint paint, Typeface typeface) {
    Typeface currentTypeface = paint.getTypeface();
    int style;
    if (currentTypeface == null) {
      style = 0;
    } else {
      style = currentTypeface.getStyle();
    } 
    Typeface newTypeface = Typeface.create(typeface, style);
    // Styles the new typeface lacks are faked
    int fake = style & ~newTypeface.getStyle();
    if ((fake & 0x1) != 0)
      paint.setFakeBoldText(true); 
    if ((fake & 0x2) != 0)
      paint.setTextSkewX(-0.25F); 
    paint.setTypeface(newTypeface);
  }

  @Override
  public final void updateDrawState(TextPaint paint) {
    // A typeface takes precedence over a family; the public constructor sets no family, so with a
    // null typeface the paint is left unchanged.
    if (this.typeface != null) {
      applyTypeface(paint, this.typeface);
    } else if (this.fontFamily != null) {
      applyFamily(paint, this.fontFamily);
    } 
  }

  @Override
  public final void updateMeasureState(TextPaint paint) {
    // Applying the same change when measuring keeps the measured widths in step with the drawn
    // glyphs.
    if (this.typeface != null) {
      applyTypeface(paint, this.typeface);
    } else if (this.fontFamily != null) {
      applyFamily(paint, this.fontFamily);
    } 
  }
}
