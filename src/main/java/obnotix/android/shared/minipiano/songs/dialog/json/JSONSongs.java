/*
 * Root Gson model for the songs JSON, holding the categories. Its field-by-field readFrom and
 * writeTo mirror those of JSONSongCategory. toListingItems turns the parsed categories into
 * SongCategoryItem objects whose SongListItem rows wrap SongEntry objects. Each SongEntry gets its
 * raw and string resources by looking up the song id at runtime. The songs within each category,
 * and the categories themselves, are sorted case-insensitively by their sort keys.
 */
package obnotix.android.shared.minipiano.songs.dialog.json;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.songs.SongEntry;
import obnotix.android.shared.minipiano.songs.dialog.SongCategoryItem;
import obnotix.android.shared.minipiano.songs.dialog.SongListItem;

/**
 * 對應完整 songs.json，並轉成清單項目。
 */
public final class JSONSongs {

    public static final int $stable = 8;

    private List<JSONSongCategory> categories;

    public JSONSongs(List<JSONSongCategory> categories) {
        this.categories = categories;
    }

    public final List<JSONSongCategory> getCategories() {
        return this.categories;
    }

    /**
     * Requires categories, each category's id and each category's songs to be non-null, because
     * they are iterated and dereferenced without checks. With lastNameOnly, each composer name is
     * cut down to its last space-separated word.
     */
    public final List<SongCategoryItem> toListingItems(Context context, boolean lastNameOnly) throws IOException {
        Random random = new Random();

        List<SongCategoryItem> categoryItems = new ArrayList<>();
        for (JSONSongCategory category : this.categories) {
            SongCategoryItem categoryItem = new SongCategoryItem(
                    category.getId(),
                    category.getId().displayName(context));
            List<SongListItem> listItems = new ArrayList<>();

            for (JSONSong jsonSong : category.getSongs()) {
                // getIdentifier returns 0 when no resource of that name and type exists in the
                // app's package.
                int rawId = context.getResources().getIdentifier(jsonSong.getId(), "raw", context.getPackageName());
                int stringId = context.getResources().getIdentifier(jsonSong.getId(), "string", context.getPackageName());

                // Songs without both a raw and a string resource are skipped
                if (rawId == 0 || stringId == 0) {
                    if (rawId == 0) {
                        jsonSong.getId();
                    }
                    if (stringId == 0) {
                        jsonSong.getId();
                    }
                    continue;
                }

                // Only the exact lowercase value traditional is replaced by the localized string;
                // any other composer text is kept as written.
                String composer = Intrinsics.areEqual(jsonSong.getComposer(), "traditional")
                        ? context.getResources().getString(R.string.traditional)
                        : jsonSong.getComposer();
                // Example: X Y Jr. splits into [X, Y, Jr.]. The last part is Jr., so the part
                // before it, Y, is used. A name with no spaces stays whole.
                if (lastNameOnly && composer.length() > 0) {
                    List<String> parts = StringsKt.split((CharSequence) composer,
                            new String[]{" "}, false, 0);
                    String lastName = (String) CollectionsKt.last(parts);
                    if (Intrinsics.areEqual(lastName, "Jr.")) {
                        lastName = (String) parts.get(parts.size() - 2);
                    }
                    composer = lastName;
                }

                // The category enum's name is stored as the entry's category. The last argument is
                // true only for ids that start with the prefix bbsh20.
                SongEntry songEntry = new SongEntry(
                        context,
                        rawId,
                        stringId,
                        composer,
                        jsonSong.getDifficulty(),
                        category.getId().name(),
                        jsonSong.getId().startsWith("bbsh20"));
                listItems.add(new SongListItem(songEntry));
            }

            // sortedWith returns a new list and keeps equal keys in their JSON order. Keys are
            // lowercased with the default locale, so Abc and abc compare equal.
            categoryItem.setSongs(CollectionsKt.sortedWith((Iterable) listItems,
                    (Comparator) new Comparator<SongListItem>() {
                        @Override
                        public int compare(SongListItem first, SongListItem second) {
                            String a = first.sortKey();
                            String lowerA = a.toLowerCase();
                            Comparable keyA = lowerA;
                            String b = second.sortKey();
                            String lowerB = b.toLowerCase();
                            Comparable keyB = lowerB;
                            return keyA == keyB ? 0
                                    : keyA == null ? -1 : keyB == null ? 1 : keyA.compareTo(keyB);
                        }
                    }));
            categoryItems.add(categoryItem);
        }

        // Categories get the same case-insensitive ordering by their own sort keys, so their JSON
        // order only breaks ties.
        return CollectionsKt.sortedWith((Iterable) categoryItems,
                (Comparator) new Comparator<SongCategoryItem>() {
                    @Override
                    public int compare(SongCategoryItem first, SongCategoryItem second) {
                        String a = first.sortKey();
                        String lowerA = a.toLowerCase();
                        Comparable keyA = lowerA;
                        String b = second.sortKey();
                        String lowerB = b.toLowerCase();
                        Comparable keyB = lowerB;
                        return keyA == keyB ? 0
                                : keyA == null ? -1 : keyB == null ? 1 : keyA.compareTo(keyB);
                    }
                });
    }

    /**
     * Writes the categories after the number 8, using the generic list type token; readFrom
     * matches the same number.
     */
    public final void writeTo(Gson gson, JsonWriter writer, d.a.a.d_2 fieldWriter) throws IOException {
        writer.beginObject();
        if ((Object) this != this.categories) {
            fieldWriter.a(writer, 8);
            CategoryListTypeToken type = new CategoryListTypeToken();
            d.a.a.a_2.a(gson, type, this.categories)
                    .write(writer, this.categories);
        }
        writer.endObject();
    }

    /**
     * Follows the same reading rules as JSONSongCategory.readFrom: an explicit null sets
     * categories to null, and unknown fields are skipped.
     */
    public final void readFrom(Gson gson, JsonReader reader, d.a.a.b_2 fieldReader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            int field = fieldReader.a(reader);
            boolean notNull = reader.peek() != JsonToken.NULL;
            switch (field) {
                case 8:
                    if (notNull) {
                        CategoryListTypeToken type = new CategoryListTypeToken();
                        this.categories = (List<JSONSongCategory>) gson.getAdapter(type).read(reader);
                        break;
                    } else {
                        this.categories = null;
                        reader.nextNull();
                        break;
                    }
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
    }

    /**
     * Used by SongsTypeAdapter; categories stays null until readFrom sets it.
     */
    public JSONSongs() {
    }
}
