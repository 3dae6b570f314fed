package obnotix.android.shared.minipiano.songs.dialog.json;

import java.util.List;

/**
 * Gson 型別標記：歌曲分類清單。
 */
public final class CategoryListTypeToken extends com.google.gson.reflect.TypeToken<List<JSONSongCategory>> {
}
