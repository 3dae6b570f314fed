/*
 * Holds the input stream and playback state for a raw MIDI stream. play hands the reader to a
 * MidiStreamReaderTask on a new thread, and that task reads and updates these fields directly.
 */
package app.midi.player;

import java.io.DataInputStream;
import java.io.FileInputStream;

import app.midi.synth.SynthBase;
import app.synth.NoteListener;

public final class MidiStreamReader {
    DataInputStream input;
    short           format;
    /**
     * Status bytes are stored signed so they compare directly with values read as Java bytes.
     */
    private byte    noteOnStatus   = -112; // 0x90
    private byte    noteOffStatus  = -128; // 0x80
    private byte    unusedStatus   = 90;
    private int     ticksPerBeat   = 480;
    private byte    programChangeStatus = -64; // 0xC0
    int             bytesRead      = 0;
    private long    tickOffset     = 0L;
    boolean ended = false;
    long startTimeMs;
    long lastTimeMs;

    SynthBase          sink;

    public MidiStreamReader (FileInputStream fileStream) {
        input = new DataInputStream(fileStream);
    }

    public MidiStreamReader (FileInputStream fileStream, NoteListener synth) {
        this(fileStream);
        // Wraps the listener so the sink calls made by the task reach it.
        setSink(new StreamReaderSynth(synth));
    }

    /**
     * Reads and plays the file on a new thread.
     */
    public final void play() {
        new Thread(new MidiStreamReaderTask(this), "MidiStreamReader").start();
    }

    public final void setSink(StreamReaderSynth sink) {
        this.sink = sink;
    }
}
