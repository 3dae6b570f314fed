/*
 * Gson model of one category: an enum id plus its list of songs. readFrom and writeTo stream the
 * object field by field. The number 7 comes before the id and 5 before the songs on both sides, so
 * those numbers must stay in step between the two methods.
 */
package obnotix.android.shared.minipiano.songs.dialog.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

/**
 * 對應 songs.json：歌曲分類與底下歌曲清單。
 */
public final class JSONSongCategory {

    public static final int $stable = 8;

    private SongCategoryName id;
    private List<JSONSong> songs;

    public JSONSongCategory(SongCategoryName id, List<JSONSong> songs) {
        this.id = id;
        this.songs = songs;
    }

    public final SongCategoryName getId() {
        return this.id;
    }

    public final List<JSONSong> getSongs() {
        return this.songs;
    }

    public final void writeTo(Gson gson, JsonWriter writer, d.a.a.d_2 fieldWriter) throws IOException {
        writer.beginObject();
        fieldWriter.a(writer, 7);
        d.a.a.a_2.a(gson, SongCategoryName.class, this.id).write(writer, this.id);
        if ((Object) this != this.songs) {
            fieldWriter.a(writer, 5);
            SongListTypeToken type = new SongListTypeToken();
            d.a.a.a_2.a(gson, type, this.songs).write(writer, this.songs);
        }
        writer.endObject();
    }

    /**
     * Reads until the object ends. An explicit JSON null sets the field to null and is consumed
     * with nextNull. Unknown fields are skipped, so a field absent from the JSON keeps its
     * previous value.
     */
    public final void readFrom(Gson gson, JsonReader reader, d.a.a.b_2 fieldReader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            int field = fieldReader.a(reader);
            boolean notNull = reader.peek() != JsonToken.NULL;
            switch (field) {
                case 7:
                    if (notNull) {
                        Class<SongCategoryName> clazz = SongCategoryName.class;
                        // The enum is read through Gson's registered adapter for SongCategoryName.
                        this.id = (SongCategoryName) gson.getAdapter(TypeToken.get(clazz)).read(reader);
                        break;
                    } else {
                        this.id = null;
                        reader.nextNull();
                        break;
                    }
                case 5:
                    if (notNull) {
                        SongListTypeToken type = new SongListTypeToken();
                        // SongListTypeToken carries the generic List<JSONSong> type, so Gson picks
                        // the right element adapter.
                        this.songs = (List<JSONSong>) gson.getAdapter(type).read(reader);
                        break;
                    } else {
                        this.songs = null;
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
     * Used by CategoryTypeAdapter before readFrom fills the fields; both fields stay null until
     * then.
     */
    public JSONSongCategory() {
    }
}
