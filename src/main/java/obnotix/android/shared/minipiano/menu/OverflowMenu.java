package obnotix.android.shared.minipiano.menu;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of the piano screen's overflow menu, in the order they were added.
 */
public final class OverflowMenu {
	public final List<MenuEntry> entries = new ArrayList<>();
	private final Activity activity;

	public OverflowMenu(Activity activity) {
		this.activity = activity;
	}

	public void addItem(int id, int textResource) {
		entries.add(new MenuEntry(id, activity.getString(textResource)));
	}
}
