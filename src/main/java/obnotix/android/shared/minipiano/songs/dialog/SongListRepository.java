/*
 * Holds the category list parsed from the bundled raw songs resource and answers lookups over it.
 * load must run before the other methods see any data. Until then the list is empty, so
 * itemsForCategory returns an empty list and findSong can only match recordings listed by
 * RecordingStore. Bundled songs are searched before recordings, so a bundled song wins when both
 * share a resource name.
 */
package obnotix.android.shared.minipiano.songs.dialog;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.apache.commons.io.IOUtils;

import obnotix.util.NaturalOrderComparator;
import obnotix.android.keychord.R;
import obnotix.android.shared.document.DocumentFile;
import obnotix.android.shared.region.ErrorLogger;
import obnotix.android.shared.minipiano.helper.recording.RecordingStore;
import obnotix.android.shared.minipiano.songs.SongEntry;
import obnotix.android.shared.minipiano.songs.SongParser;
import obnotix.android.shared.minipiano.songs.dialog.json.SongCategoryName;

/**
 * 從 songs.json 載入歌曲分類清單，並可依資源名稱在清單或錄音中尋找歌曲。
 */
public final class SongListRepository {

    private final Context context;
    private List<SongCategoryItem> listingItems = CollectionsKt.emptyList();
    /**
     * Set as soon as load starts. Later load calls do nothing, even when the first attempt threw
     * and left the list empty.
     */
    private boolean loaded;

    public SongListRepository(Context context) {
        this.context = context;
    }

    /**
     * Returns the songs of the first category whose id matches. When no category matches, or the
     * matching category's songs are null, it returns a new empty list.
     */
    public final List<SongListItem> itemsForCategory(SongCategoryName category) {
        SongCategoryItem item = null;
        for (SongCategoryItem candidate : listingItems) {
            if (candidate.getCategory() == category) {
                item = candidate;
                break;
            }
        }
        List<SongListItem> songs = item != null ? item.getSongs() : null;
        if (songs == null) {
            return new ArrayList<>();
        }
        return songs;
    }

    /**
     * Flattens every category's songs into one list of entries and returns the first one whose
     * resource name equals the argument. The result is null only when neither the bundled list nor
     * the recordings contain that name.
     */
    public final SongEntry findSong(String resourceName) {
        List<SongListItem> allSongs = new ArrayList<>();
        for (SongCategoryItem item : (Iterable<SongCategoryItem>) listingItems) {
            List<SongListItem> songs = item.getSongs();
            if (songs != null) {
                CollectionsKt.addAll(allSongs, (Iterable<? extends SongListItem>) songs);
            }
        }
        Iterator<SongListItem> songListItems = allSongs.iterator();
        List<SongEntry> songsList = new ArrayList<>();
        while (songListItems.hasNext()) {
            songsList.add(songListItems.next().getSong());
        }

        Iterator<SongEntry> songEntryIterator = songsList.iterator();
        SongEntry songEntry = null;
        while (songEntryIterator.hasNext()) {
            SongEntry actual = songEntryIterator.next();
            if (Intrinsics.areEqual(actual.getResourceName(), resourceName)) {
                songEntry = actual;
                break;
            }
        }

        // Not in the bundled song list: look among the recordings
        if (songEntry == null) {
            for (Object actual : loadSongs()) {
                if (Intrinsics.areEqual(((SongEntry) actual).getResourceName(), resourceName)) {
                    songEntry = (SongEntry) actual;
                    break;
                }
            }
        }
        return songEntry;
    }

    /**
     * Builds one entry per recording, in the order given by NaturalOrderComparator.NATURAL,
     * passing empty strings as the last two constructor arguments. Any exception is printed and
     * the method returns whatever was collected so far, which may be an empty list.
     */
    private List<SongEntry> loadSongs() {
        List<SongEntry> songs = new ArrayList<>();
        try {
            List<DocumentFile> files = new RecordingStore(context).listRecordings();
            Collections.sort(files, NaturalOrderComparator.NATURAL);
            for (DocumentFile file : files) {
                songs.add(new SongEntry(context, file, file.getName(), "", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return songs;
    }

    public final void load() {
        try {
            if (!this.loaded) {
                this.loaded = true;
                String jsonText;
                // try-with-resources closes the raw stream even if reading it throws. The text is
                // decoded as UTF-8.
                try (InputStream inputStream = this.context.getResources().openRawResource(R.raw.songs)) {
                    jsonText = IOUtils.toString(inputStream, "UTF-8");
                }
                List<SongCategoryItem> items = SongParser.Companion.parse(jsonText)
                        .toListingItems(this.context, false);
                this.listingItems = items;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logError((Throwable) e);
        }
    }
}
