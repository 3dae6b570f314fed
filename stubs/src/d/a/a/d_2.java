// Stand-in for the field writer of a Gson code-generation runtime that no registry serves.
// Only the members JSONSongs/JSONSongCategory.writeTo and SongCategoryTypeAdapter.write call;
// it is the FieldNameWriter that JSONSong.write takes (SongTypeAdapter hands it on).
package d.a.a;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import optimized.json.fields.FieldNameWriter;

public interface d_2 extends FieldNameWriter {
    /** Writes the property name that has the given index in the caller's name table. */
    void a(JsonWriter writer, int nameIndex) throws IOException;

    /** Writes, as a string value, the name that has the given index in the caller's name table. */
    void b(JsonWriter writer, int nameIndex) throws IOException;

    @Override
    default void writeName(JsonWriter writer, int nameIndex) throws IOException {
        a(writer, nameIndex);
    }
}
