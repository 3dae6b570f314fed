/*
 * Lets ScrollBarPiano read a horizontally scrolling view's widths and position, scroll it, and
 * hear about its scrolls.
 */
package obnotix.android.shared.minipiano.visualisation;

public interface HorizontalScrollChild {
    int getScrollChildWidth();

    int getScrollViewWidth();

    int getActualScrollX();

    void scrollTo(int destinationX, int destinationY);
    void scrollBy(int byX, int byY);

    void smoothScrollBy(int byX, int byY);

    void addScrollListener(ScrollListener listener);
}
