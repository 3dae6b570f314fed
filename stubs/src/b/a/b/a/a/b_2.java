// Stand-in for the parser of the credits-list library (served by no registry) that AboutFragment
// names. It reads a JSON array of {"title": ..., "summary": ...} objects; a "summary_<language>"
// member, when present for the parser's locale, is used instead of "summary".
package b.a.b.a.a;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public final class b_2 {
    private final Locale locale;

    public b_2(Locale locale) {
        this.locale = locale;
    }

    public ArrayList<a_2> a(String json) throws IOException {
        try {
            JSONArray array = new JSONArray(json);
            ArrayList<a_2> entries = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String summary = item.optString("summary_" + locale.getLanguage(), item.optString("summary", ""));
                entries.add(new a_2(item.optString("title", null), summary));
            }
            return entries;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
