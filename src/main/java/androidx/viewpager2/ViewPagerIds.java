/*
 * Holds a one-entry styleable attribute array and its default index.
 */
package androidx.viewpager2;

public final class ViewPagerIds {
  public static final class Attrs {
    public static final int[] styleableAttrs = {16842948};
    public static final int defaultIndex = 0;
  }
}
