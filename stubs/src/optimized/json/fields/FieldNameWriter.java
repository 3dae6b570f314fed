// Stand-in for the field-name writer of a Gson code-generation runtime that no registry serves.
// Only the member JSONSong.write names.
package optimized.json.fields;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public interface FieldNameWriter {
    /** Writes the property name that has the given index in the caller's name table. */
    void writeName(JsonWriter writer, int nameIndex) throws IOException;
}
