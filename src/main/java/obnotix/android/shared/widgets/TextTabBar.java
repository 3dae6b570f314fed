/*
 * Builds a horizontal row of text tabs from a comma-separated labels attribute and colors the
 * selected one differently from the rest. The constructor creates one TextView per label, gives
 * each view its label index as its id, and attaches a click handler that routes through selectTab.
 * selectTab stores the index, recolors every tab, then notifies the listener.
 */
package obnotix.android.shared.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import obnotix.android.shared.ResourceIds;

public class TextTabBar extends LinearLayout {
	
	// Selected tab index.
	private int selectedIndex = 0;
	
	// tab names.
	private String tabLabels[];
	
	// Colors.
	private int selectedColor, unselectedColor;
	
	// Tab selection listener.
	private TabSelectedListener listener;
	
	/**
	 * Set selection listener.
	 */
	public void setOnTabSelectedListener(TabSelectedListener listener) {
		// Replaces any earlier listener; passing null turns callbacks off, since selectTab checks
		// for null.
		this.listener = listener;
	}
	
	/**
	 * Update the colors of the tabs. Typically invoked
	 * when the selected index changes.
	 */
	private void updateTabColors() {
		// The cast assumes child i is the TextView for label i, which holds because the
		// constructor adds exactly one view per label, in order.
		for (int i = 0; i < tabLabels.length; i++) {
			TextView tabView = (TextView)this.getChildAt(i);
			if (i == selectedIndex) {
				tabView.setTextColor(selectedColor);
			} else {
				tabView.setTextColor(unselectedColor);
			}
		}
	}
	
	/**
	 * Manually select a tab.
	 * @param tabId	The tab to be selected.
	 */
	public void selectTab(int tabId) {
		
		// Set the selection index.
		selectedIndex = tabId;
		// tabId is not range-checked; an id outside 0..length-1 leaves every tab in the unselected
		// color.
		updateTabColors();
		
		// Send callback.
		if (this.listener != null) {
			// Fires for clicks and for direct calls alike, including re-selecting the tab that is
			// already selected.
			this.listener.onTabSelected(tabId);
		}
	}
	
	/**
	 * Constructor. XML-driven.
	 * @param context
	 * @param attributeSet
	 */
	public TextTabBar(Context context, AttributeSet attributeSet) {
		
		super(context, attributeSet);
		
		// Setup child elements.
		this.setOrientation(LinearLayout.HORIZONTAL);
		
		// Parse XML attributes.
		TypedArray a = this.getContext().obtainStyledAttributes(attributeSet, ResourceIds.StyleIds.TAB_BAR_ATTRS);
		// Splits on ASCII comma and the other listed Unicode comma characters, for example "A, B
		// ,C" gives three labels that are trimmed in the loop below.
		tabLabels = a.getString(ResourceIds.StyleIds.TAB_BAR_LABELS).split(",|\u060C|\uFF0C|\uFF0C|\u3001");
		String initialTab = a.getString(ResourceIds.StyleIds.TAB_BAR_INITIAL_TAB);
		float textSize = a.getDimension(ResourceIds.StyleIds.TAB_BAR_TEXT_SIZE, 20.0f);
		this.selectedColor = a.getColor(ResourceIds.StyleIds.TAB_BAR_SELECTED_COLOR, Color.BLACK);
		this.unselectedColor = a.getColor(ResourceIds.StyleIds.TAB_BAR_UNSELECTED_COLOR, Color.parseColor("#999999"));
		int textStyle = a.getInt(ResourceIds.StyleIds.TAB_BAR_TEXT_STYLE, Typeface.BOLD);
		float gap = a.getDimension(ResourceIds.StyleIds.TAB_BAR_GAP, 10.0f);
		a.recycle();
		
		
		for (int i = 0; i < tabLabels.length; i++) {
			final TextView tabView = new TextView(context);
			tabLabels[i] = tabLabels[i].trim();
			String tabText = tabLabels[i];
			// If several labels equal initialTab, the last one wins; with no match, or a null
			// initialTab, the index stays 0.
			if (tabText.equals(initialTab)) {
				this.selectedIndex = i;
			}
			tabView.setText(tabText);
			tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tabView.setTypeface(null, textStyle);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// Every tab, including the last, gets the gap as a right margin.
			layoutParams.setMargins(0, 0, (int) gap, 0);
			
			tabView.setLayoutParams(layoutParams);
			// The id equals the label index, which is how the click handler maps a view back to
			// its tab.
			tabView.setId(i);
			tabView.setClickable(true);
			
			tabView.setOnClickListener(new OnClickListener() {	 
				@Override
				public void onClick(View v) {
					TextTabBar.this.selectTab(v.getId());
				}
			});
			
			this.addView(tabView);
		}
		
		// Update the colors.
		this.updateTabColors();
	}
}
