// Stand-in for the field reader of a Gson code-generation runtime that no registry serves.
// Only the member JSONSongs/JSONSongCategory.readFrom call.
package d.a.a;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

public interface b_2 {
    /** Reads the next property name and returns its index in the caller's name table. */
    int a(JsonReader reader) throws IOException;
}
