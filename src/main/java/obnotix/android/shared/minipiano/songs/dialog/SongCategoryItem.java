/*
 * List entry for one song category, holding the category, a display title and the songs under it.
 * Sorting by SortableListItem orders categories by their title.
 */
package obnotix.android.shared.minipiano.songs.dialog;

import java.util.List;

import obnotix.android.shared.minipiano.songs.dialog.json.SongCategoryName;

public final class SongCategoryItem extends SortableListItem {
    private String title;
    private SongCategoryName category;

    /**
     * Starts as null and is filled only by setSongs, so getSongs may return null before that.
     */
    private List<SongListItem> songs;

    public SongCategoryItem(SongCategoryName category, String title) {
        super();
        this.title = title;
        this.category = category;
    }

    public final SongCategoryName getCategory() {
        return this.category;
    }

    /**
     * Compares by title rather than by category, so two categories with the same title sort as
     * equal.
     */
    @Override
    public final String sortKey() {
        return this.title;
    }

    public final List<SongListItem> getSongs() {
        return this.songs;
    }

    public final void setSongs(List<SongListItem> secondList) {
        this.songs = secondList;
    }
}
