// Stand-in for the field writer of a Gson code-generation runtime that no registry serves.
// Only the member JSONSongs/JSONSongCategory.writeTo call.
package d.a.a;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public interface d_2 {
    /** Writes the property name that has the given index in the caller's name table. */
    void a(JsonWriter writer, int nameIndex) throws IOException;
}
