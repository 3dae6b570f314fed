package obnotix.android.shared.minipiano.dispatch;

import android.app.Activity;

import obnotix.android.shared.minipiano.menu.MenuEntry;
import obnotix.android.shared.minipiano.menu.OverflowMenu;

/**
 * Overflow menu actions of an app edition, added before (top) or after the shared items. This
 * edition adds none, so every entry it is asked about is left unhandled.
 */
public class ActionDispatcher {

	/**
	 * Makes the dispatcher of the app edition; set in PianoDefaults.actionFactory.
	 */
	public static class Factory {
		public ActionDispatcher create() {
			return new ActionDispatcher();
		}
	}

	public void setMenu(OverflowMenu menu, boolean top) {
	}

	public boolean handleItem(MenuEntry item, Activity activity) {
		return false;
	}

	public void suspend() {
	}
}
