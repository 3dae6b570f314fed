package obnotix.android.shared.minipiano.fragments;

import android.view.View;

import obnotix.android.shared.minipiano.menu.MenuEntry;

/**
 * Hands the clicked overflow menu row's entry, kept as the view's tag, to the activity.
 */
final class MenuItemClickListener implements View.OnClickListener {
	private final PianoFragmentActivity activity;

	MenuItemClickListener(PianoFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.handleMenuItem((MenuEntry) v.getTag());
	}
}
