package app.midi.player;

import app.midi.synth.SynthBase;
import app.synth.NoteListener;

/**
 * The sink a MidiStreamReader plays into: passes note on (playSample), note off (noteOn), pedal
 * and the final release on to a NoteListener, on channel 0 as the reader sends them.
 */
public final class StreamReaderSynth extends SynthBase {
    private final NoteListener synth;

    public StreamReaderSynth(NoteListener synth) {
        this.synth = synth;
    }

    @Override public void playSample(int channel, int note, float volume, boolean attack) {
        synth.noteOn(channel, note, volume, attack);
    }

    @Override public void noteOn(int channel, int note) {
        synth.noteOff(channel, note);
    }

    @Override public void setSustain(boolean sustainOn) {
        synth.setSustain(sustainOn);
    }

    @Override public void releaseAll() {
        synth.finish();
    }
}
