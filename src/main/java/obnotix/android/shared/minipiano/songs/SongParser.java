/*
 * Parses a JSON song list into JSONSongs with Gson. Any failure, including a null result rejected
 * by requireNonNull, is logged and yields an empty JSONSongs instead of an exception. parse is
 * static, so calling it does not need DEFAULT.
 */
package obnotix.android.shared.minipiano.songs;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import obnotix.android.shared.region.ErrorLogger;
import obnotix.android.shared.minipiano.songs.dialog.json.JSONSongs;

/**
 * An object for parsing the song JSON.
 *
 */
public final class SongParser {

    public static final SongParser.Companion DEFAULT = new SongParser.Companion((byte) 0);

    public static final class Companion {

        public static JSONSongs parse(String jSong) {

            try {
                Gson gson = new Gson();
                return Objects.requireNonNull(gson.fromJson(jSong, JSONSongs.class));
            } catch (Exception ex) {
                ErrorLogger.log((Throwable)ex);
                return new JSONSongs((List)(new ArrayList()));
            }
        }

        private Companion() { }

        /**
         * Public constructor whose byte argument is ignored.
         */
        public Companion(byte marker) {
            this();
        }
    }
}
