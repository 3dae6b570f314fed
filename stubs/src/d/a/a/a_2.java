// Stand-in for the adapter lookup of a Gson code-generation runtime that no registry serves.
// Only the members JSONSongs/JSONSongCategory.writeTo call: Gson's own adapter for the type.
package d.a.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

public final class a_2 {
    private a_2() {
    }

    public static TypeAdapter a(Gson gson, Class<?> type, Object value) {
        return gson.getAdapter(type);
    }

    public static TypeAdapter a(Gson gson, TypeToken<?> type, Object value) {
        return gson.getAdapter(type);
    }
}
