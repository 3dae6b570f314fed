/*
 * Common contract for the playback backends: attaching listeners, starting and stopping.
 */
package app.midi.player;

import android.media.MediaPlayer;

import app.synth.NoteListener;

public interface Player2 {
    void setListener(NoteListener noteListener);

    void setOnCompletionListener(MediaPlayer.OnCompletionListener listener);

    void stop();

    void start();
}
