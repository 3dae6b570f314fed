/*
 * Gson TypeAdapter for JSONSong that maps null to JSON null in both directions. Any other value is
 * delegated to the song's own read or write, with the field reader or writer given at
 * construction. The stored Gson instance is not passed to the song.
 */
package obnotix.android.shared.minipiano.songs.dialog.json;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class SongTypeAdapter extends TypeAdapter implements d.a.a.f {
    private Gson gson;
    private d.a.a.b_2 fieldReader;
    private d.a.a.d_2 fieldWriter;

    /**
     * Creates a new adapter for JSONSong objects.
     */
    public SongTypeAdapter(Gson gson, d.a.a.b_2 reader, d.a.a.d_2 writer) {
        this.gson = gson;
        this.fieldReader = reader;
        this.fieldWriter = writer;
    }

    @Override
    public final void write(JsonWriter out, Object obj) throws IOException {
        JSONSong value = (JSONSong) obj;
        if (value == null) {
            out.nullValue();
            return;
        }
        value.write(out, this.fieldWriter);
    }

    @Override
    public final Object read(JsonReader in) throws IOException {
        // Consuming the null keeps the reader aligned on the next token.
        if (in.peek() == JsonToken.NULL) {
            in.skipValue();
            return null;
        }
        JSONSong result = new JSONSong();
        result.read(in, this.fieldReader);
        return result;
    }
}
