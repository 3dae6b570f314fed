/*
 * Arranges its visible children in an evenly spaced grid of equal-size cells. onMeasure records
 * the largest child width and height in fields and remeasures every visible child at exactly that
 * size. onLayout reads those fields to choose a column count and places the children row by row,
 * so it depends on onMeasure having run first. Children marked GONE get no cell.
 */
package obnotix.android.shared.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class DashboardLayout extends ViewGroup {
  /**
   * Largest measured height and width among visible children, written by onMeasure and read by
   * onLayout.
   */
  private int maxChildHeight = 0;

  private int maxChildWidth = 0;

  public DashboardLayout(Context context) {
    super(context, null);
  }

  public DashboardLayout(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
  }

  public DashboardLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    int width = right - left;
    int height = bottom - top;
    int childCount = getChildCount();
    int visibleCount = 0;
    for (int i = 0; i < childCount; i++) {
      // Gone children take no cell.
      if (getChildAt(i).getVisibility() != View.GONE)
        visibleCount++; 
    } 
    if (visibleCount == 0)
      return; 
    int bestSpaceDifference = Integer.MAX_VALUE;
    int cols = 1;
    int rows;
    int hSpace;
    int vSpace;
    // Add columns while the horizontal and vertical gaps get closer to each other
    while (true) {
      rows = (visibleCount - 1) / cols + 1;
      hSpace = (width - this.maxChildWidth * cols) / (cols + 1);
      vSpace = (height - this.maxChildHeight * rows) / (rows + 1);
      int spaceDifference = Math.abs(vSpace - hSpace);
      // Grids with empty cells are strongly penalized
      if (rows * cols != visibleCount)
        spaceDifference *= 500; 
      if (spaceDifference >= bestSpaceDifference) {
        // The last trial was no better, so the grid goes back to the previous column count and its
        // gaps are recomputed.
        cols--;
        rows = (visibleCount - 1) / cols + 1;
        hSpace = (width - this.maxChildWidth * cols) / (cols + 1);
        vSpace = (height - this.maxChildHeight * rows) / (rows + 1);
        break;
      } 
      // With one row, adding columns could only add empty cells.
      if (rows == 1)
        break; 
      cols++;
      bestSpaceDifference = spaceDifference;
    } 
    // Gaps go negative when the children do not fit; once clamped to zero, the cells shrink to
    // share the space evenly.
    hSpace = Math.max(0, hSpace);
    vSpace = Math.max(0, vSpace);
    // In the example, cells come to (500 - 3*100)/2 = 100 wide and (300 - 3*33)/2 = 100 tall.
    int cellWidth = (width - (cols + 1) * hSpace) / cols;
    int cellHeight = (height - (rows + 1) * vSpace) / rows;
    int visibleIndex = 0;
    for (int i = 0; i < childCount; i++) {
      View view = getChildAt(i);
      if (view.getVisibility() != View.GONE) {
        int row = visibleIndex / cols;
        int col = visibleIndex % cols;
        int childLeft = (col + 1) * hSpace + cellWidth * col;
        int childTop = (row + 1) * vSpace + cellHeight * row;
        // With zero gap the last column and row reach the edge, taking up the pixels lost to
        // integer division.
        view.layout(childLeft, childTop, (hSpace == 0 && col == cols - 1) ? width : childLeft + cellWidth,
            (vSpace == 0 && row == rows - 1) ? height : childTop + cellHeight);
        visibleIndex++;
      } 
    } 
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    this.maxChildWidth = 0;
    this.maxChildHeight = 0;
    // AT_MOST lets each child take up to the parent's size.
    int childWidthSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.AT_MOST);
    int childHeightSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(heightMeasureSpec), View.MeasureSpec.AT_MOST);
    int childCount = getChildCount();
    int index = 0;
    for (int i = 0; i < childCount; i++) {
      View view = getChildAt(i);
      if (view.getVisibility() != View.GONE) {
        view.measure(childWidthSpec, childHeightSpec);
        this.maxChildWidth = Math.max(this.maxChildWidth, view.getMeasuredWidth());
        this.maxChildHeight = Math.max(this.maxChildHeight, view.getMeasuredHeight());
      } 
    } 
    // Measure every visible child again at the largest child's size
    int exactWidthSpec = View.MeasureSpec.makeMeasureSpec(this.maxChildWidth, View.MeasureSpec.EXACTLY);
    int exactHeightSpec = View.MeasureSpec.makeMeasureSpec(this.maxChildHeight, View.MeasureSpec.EXACTLY);
    while (index < childCount) {
      View view = getChildAt(index);
      if (view.getVisibility() != View.GONE)
        view.measure(exactWidthSpec, exactHeightSpec); 
      index++;
    } 
    // The view asks for the size of one cell, which is the largest child's size, adjusted by
    // resolveSize to the parent's spec.
    setMeasuredDimension(resolveSize(this.maxChildWidth, widthMeasureSpec), resolveSize(this.maxChildHeight, heightMeasureSpec));
  }
}
