/*
 * Gson TypeAdapter for the root JSONSongs object. Reading turns a JSON null into a null result,
 * and otherwise creates an empty JSONSongs and lets its readFrom fill it. Writing delegates to
 * writeTo, or emits null for a null value.
 */
package obnotix.android.shared.minipiano.songs.dialog.json;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class SongsTypeAdapter extends TypeAdapter implements d.a.a.f {
    private Gson gson;
    private d.a.a.b_2 fieldReader;
    private d.a.a.d_2 fieldWriter;

    /**
     * Creates a new adapter for JSONSongs objects.
     */
    public SongsTypeAdapter(Gson gson, d.a.a.b_2 reader, d.a.a.d_2 writer) {
        this.gson = gson;
        this.fieldReader = reader;
        this.fieldWriter = writer;
    }

    @Override
    public final void write(JsonWriter out, Object obj) throws IOException {
        JSONSongs value = (JSONSongs) obj;
        // A null value writes a JSON null rather than an empty object.
        if (value == null) {
            out.nullValue();
            return;
        }
        value.writeTo(this.gson, out, this.fieldWriter);
    }

    @Override
    public final Object read(JsonReader in) throws IOException {
        // The null token is skipped so the reader moves past it.
        if (in.peek() == JsonToken.NULL) {
            in.skipValue();
            return null;
        }
        JSONSongs result = new JSONSongs();
        result.readFrom(this.gson, in, this.fieldReader);
        return result;
    }
}
