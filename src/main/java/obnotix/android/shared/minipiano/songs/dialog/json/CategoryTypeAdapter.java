/*
 * Gson TypeAdapter that maps JSON null to a null JSONSongCategory in both directions. Any other
 * value is handed, together with the Gson instance and the matching field reader or writer, to the
 * category's own readFrom or writeTo.
 */
package obnotix.android.shared.minipiano.songs.dialog.json;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class CategoryTypeAdapter extends TypeAdapter implements d.a.a.f {
    private Gson gson;
    private d.a.a.b_2 fieldReader;
    private d.a.a.d_2 fieldWriter;

    /**
     * Creates a new adapter for JSONSongCategory objects.
     */
    public CategoryTypeAdapter(Gson gson, d.a.a.b_2 reader, d.a.a.d_2 writer) {
        this.gson = gson;
        this.fieldReader = reader;
        this.fieldWriter = writer;
    }

    @Override
    public final void write(JsonWriter out, Object obj) throws IOException {
        JSONSongCategory value = (JSONSongCategory) obj;
        if (value == null) {
            out.nullValue();
            return;
        }
        value.writeTo(this.gson, out, this.fieldWriter);
    }

    @Override
    public final Object read(JsonReader in) throws IOException {
        // The JSON null is consumed so the reader stays positioned on the next token, and null is
        // returned instead of an empty category.
        if (in.peek() == JsonToken.NULL) {
            in.skipValue();
            return null;
        }
        JSONSongCategory result = new JSONSongCategory();
        result.readFrom(this.gson, in, this.fieldReader);
        return result;
    }
}
