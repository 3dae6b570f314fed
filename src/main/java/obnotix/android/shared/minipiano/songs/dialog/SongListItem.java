/*
 * Wraps a SongEntry as a list row whose sort key and display text are the song title. Equality and
 * hash code delegate to the wrapped song, so two items for equal songs count as the same row, even
 * though titles drive sorting.
 */
package obnotix.android.shared.minipiano.songs.dialog;

import obnotix.android.shared.minipiano.songs.SongEntry;

public final class SongListItem extends SortableListItem {

    private SongEntry song;

    public SongEntry getSong() {
        return this.song;
    }

    public SongListItem(SongEntry song) {
        super();

        this.song = song;
    }

    @Override
    public String sortKey() {
        return this.song.getTitle();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof SongListItem)) {
            return false;
        } else {
            SongListItem otherItem = (SongListItem)other;
            return this.song.equals(otherItem.song);
        }
    }

    @Override
    public int hashCode() {
        return this.song.hashCode();
    }

    @Override
    public String toString() {
        return this.song.getTitle();
    }
}
