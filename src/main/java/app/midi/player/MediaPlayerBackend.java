/*
 * Plays a document through Android's MediaPlayer, which the constructor prepares synchronously.
 * Natural completion and stop both release the player, set released and notify the completion
 * listener. The released flag keeps stop from touching a player that completion has already
 * released.
 */
package app.midi.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import app.synth.NoteListener;

import obnotix.android.shared.document.DocumentFile;

public final class MediaPlayerBackend
implements Player2 {
    private MediaPlayer                   player;
    private MediaPlayer.OnCompletionListener completionListener;
    private Context context;
    private NoteListener listener;
    private boolean released;

    public MediaPlayerBackend(Context context, DocumentFile file, boolean muted) {
        this.context = context;

        try {
            player = new MediaPlayer();
            // Muting is done with zero volume, so the file still plays and completes as usual.
            if(muted) player.setVolume(0, 0);
            player.setDataSource(context, file.getUri());
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            final MediaPlayerBackend backend = this;
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    backend.released = true;

                    if (backend.completionListener != null)
                        backend.completionListener.onCompletion(null);
                }
            });

            // Blocks until the player is ready; any failure during setup is only logged.
            player.prepare();
        } catch(Exception e) {
            Log.e("MediaPlayerBackend", "Could not prepare media player", e);
        }
    }

    @Override public void setListener(NoteListener listener) {
        this.listener = listener;
    }

    @Override public void start() {
        try {
            player.start();
        } catch(Exception e) {
            e.getMessage();
        }
    }

    @Override public void stop() {
        // Returns early after completion or an earlier stop, so release and the completion
        // callback each happen once.
        if (released) return;
        try {
            player.stop();
        } catch(Exception e) {
            e.getMessage();
        }
        player.release();
        released = true;

        // The listener gets null instead of the player, the same as on the natural completion
        // path.
        if (completionListener != null)
            completionListener.onCompletion(null);
    }


    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }
}
