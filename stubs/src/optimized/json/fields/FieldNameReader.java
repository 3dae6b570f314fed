// Stand-in for the field-name reader of a Gson code-generation runtime that no registry serves.
// Only the member JSONSong.read names; songs.json is read by plain Gson field names, not by this.
package optimized.json.fields;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

public interface FieldNameReader {
    /** Reads the next property name and returns its index in the caller's name table. */
    int readNameIndex(JsonReader reader) throws IOException;
}
