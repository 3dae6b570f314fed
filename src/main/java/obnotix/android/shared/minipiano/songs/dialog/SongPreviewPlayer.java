/*
 * Plays one song preview at a time and publishes the song being previewed through LiveData. Asking
 * again for the song that is already playing stops it without restarting it, so repeated requests
 * for one song toggle it on and off. Start, stop and completion handling all hold the instance
 * lock.
 */
package obnotix.android.shared.minipiano.songs.dialog;

import android.content.Context;
import android.media.MediaPlayer;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.Objects;

import app.midi.player.LibMidiPlayer;
import obnotix.android.shared.minipiano.preferences.AppPreferences;
import obnotix.android.shared.minipiano.songs.SongEntry;

public final class SongPreviewPlayer {

    private final Context context;
    private final AppPreferences preferences;
    private LibMidiPlayer player;
    /**
     * Holds null when nothing plays; it is set to null synchronously on stop and to the song
     * asynchronously on start.
     */
    private MutableLiveData<SongEntry> currentSong = new MutableLiveData<>();

    public SongPreviewPlayer(Context context, AppPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    public MutableLiveData<SongEntry> getCurrentSong() {
        return currentSong;
    }

    /** The song now previewing, null when none; what the song lists observe. */
    public LiveData<SongEntry> songEvent() {
        return currentSong;
    }

    public final synchronized void stopPreview() {
        try {
            LibMidiPlayer currentPlayer = this.player;
            if (currentPlayer != null) {
                currentPlayer.stop();
            }
        } catch (Exception e) {
            // Failures from stop are logged and swallowed, so currentSong.setValue(null) still runs.
            e.printStackTrace();
        }

        // setValue must run on the main thread, so stopPreview, and playPreview through it, has to
        // be called there.
        this.currentSong.setValue((SongEntry) null);
    }

    /**
     * Stops the running preview; starts the given song unless it was the one playing.
     */
    public final synchronized void playPreview(SongEntry song, boolean ignoreUserPreference) {
        // Must be compared before stopPreview runs, because stopPreview calls currentSong.setValue(null).
        boolean changed = !Objects.equals(song, this.currentSong.getValue());
        this.stopPreview();
        if( changed ) {
            try {
                LibMidiPlayer player;
                if( ignoreUserPreference )
                    player = new LibMidiPlayer(this.context, song.getMidi());
                else
                    player = new LibMidiPlayer(this.context, song.getMidi(), preferences.isAutoSustainEnabled());
                this.player = player;
                // Posted, so it lands after the null set by stopPreview above; for example,
                // playing A and then requesting B leaves B as the final value.
                this.currentSong.postValue( song );

                LibMidiPlayer player2 = this.player;
                if( player2 != null ) {
                    player2.setOnCompletionListener(mediaPlayer -> onPreviewCompleted(this, song, mediaPlayer));
                }

                LibMidiPlayer player3 = this.player;
                if (player3 != null) {
                    player3.start();
                }

                SongCategoryFragment.Companion.logSongAction("preview", song);
            } catch (Exception e) {
                e.printStackTrace();
                this.currentSong.postValue((SongEntry) null);
            }
        }

    }

    /**
     * Clears the current song only if it is still the finished one, so a completion that arrives
     * after another preview started does not wipe the newer song.
     */
    private static void onPreviewCompleted(SongPreviewPlayer previewPlayer, SongEntry song, MediaPlayer mediaPlayer) {
        synchronized (previewPlayer) {
            if (Objects.equals(previewPlayer.currentSong.getValue(), song)) {
                previewPlayer.currentSong.postValue((SongEntry) null);
            }
        }
    }
}
