package obnotix.android.shared.minipiano.songs.dialog.json;

import java.util.List;

/**
 * Gson 型別標記：歌曲清單。
 */
public final class SongListTypeToken extends com.google.gson.reflect.TypeToken<List<JSONSong>> {
}
