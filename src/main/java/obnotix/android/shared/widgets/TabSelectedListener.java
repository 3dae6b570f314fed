/*
 * Callback with one abstract method that receives the id of the selected tab.
 */
package obnotix.android.shared.widgets;

public abstract class TabSelectedListener {
    public abstract void onTabSelected(int tabId);
}
