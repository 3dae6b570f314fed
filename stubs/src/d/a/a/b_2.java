// Stand-in for the field reader of a Gson code-generation runtime that no registry serves.
// Only the members JSONSongs/JSONSongCategory.readFrom and SongCategoryTypeAdapter.read call;
// it is the FieldNameReader that JSONSong.read takes (SongTypeAdapter hands it on).
package d.a.a;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import optimized.json.fields.FieldNameReader;

public interface b_2 extends FieldNameReader {
    /** Reads the next property name and returns its index in the caller's name table. */
    int a(JsonReader reader) throws IOException;

    /** Reads the next string value and returns its index in the caller's name table. */
    int b(JsonReader reader);

    @Override
    default int readNameIndex(JsonReader reader) throws IOException {
        return a(reader);
    }
}
