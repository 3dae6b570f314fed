/*
 * Chooses a playback backend for a document and forwards every Player2 call to it. The file is
 * parsed once for instrument analysis, and if the analyzer's first result asks for the sampler
 * synth, LibMidi is used whatever backend was requested. The LibMidi path opens the document a
 * second time and closes that stream once LibMidiPlayer has parsed it.
 */
package app.midi.player;

import android.content.Context;
import android.media.MediaPlayer;

import com.leff_shadowed.midi.MidiFile;

import app.midi.synth.AnalyzerResult;
import app.midi.synth.MidiInstrumentAnalyzer;
import app.synth.NoteListener;

import obnotix.android.shared.document.DocumentFile;

import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * Wraps MediaPlayer and libMIDI to provide playback.
 * Can provide playback through a MIDI synth.
 */
public final class MidiPlayer
implements Player2 {

    private NoteListener           synth;
    private Player2 delegate;
    private PlayerBackend backend;

    public enum PlayerBackend {
        LibMidi, MediaPlayer
    }

    public MidiPlayer (Context context, PlayerBackend type, DocumentFile file) {
        this(context, type, file, false);
    }

    public MidiPlayer (Context context, PlayerBackend type, DocumentFile file, boolean muted) {
        InputStream analysisStream = file.openInputStream2();
        MidiFile midiFile = new MidiFile(analysisStream);
        IOUtils.closeQuietly(analysisStream);
        MidiInstrumentAnalyzer instr = new MidiInstrumentAnalyzer(midiFile);
        List<AnalyzerResult> list = instr.getResults();
        // Empty analyzer results keep the requested type.
        if (list.size() > 0 && list.get(0).getSamplerSynth()) {
            type = PlayerBackend.LibMidi;
        }

        backend = type;

        // Choose the type based on the parameter
        if (backend == PlayerBackend.LibMidi) {
            InputStream playerStream = file.openInputStream2();
            // LibMidiPlayer parses the stream inside its constructor, so the stream is closed
            // right after.
            delegate = new LibMidiPlayer(context, playerStream, muted);
            IOUtils.closeQuietly(playerStream);

        } else {
            delegate = new MediaPlayerBackend(context, file, muted);
        }
    }

    @Override public void setListener(NoteListener listener) {
        // Kept here and also handed to the delegate, which makes the actual calls.
        this.synth = listener;
        delegate.setListener(listener);
    }

    @Override public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        delegate.setOnCompletionListener(listener);
    }

    @Override public void start() {
        delegate.start();
    }

    @Override public void stop() {
        delegate.stop();
    }

}
