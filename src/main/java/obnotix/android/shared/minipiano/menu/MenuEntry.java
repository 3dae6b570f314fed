package obnotix.android.shared.minipiano.menu;

/**
 * One row of the overflow menu: the id its click is handled by and the text it shows.
 */
public final class MenuEntry {
	public final int id;
	public final String text;

	public MenuEntry(int id, String text) {
		this.id = id;
		this.text = text;
	}
}
