/*
 * Stand-in for the native audio engine "PelroFen" (libPelroFen and its players), which is not
 * here: Robolectric shadows of the native methods of pelrofen.*. It makes no sound. It keeps what
 * it is sent (notes on and off with velocity, programs, pedal, silence) in `played` so that a run
 * or a test can read what was played, answers sample rate, buffer size and API names plainly, and
 * for an export writes silent audio of the length of the score it is given.
 */
package standin.pelrofen;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import pelrofen.PelroFenFileCallback;

public final class PelroFenStandIn {
    private PelroFenStandIn() {}

    public enum Kind { NOTE_ON, NOTE_OFF, PEDAL_DOWN, PEDAL_UP, PROGRAM, SILENCE }

    /** One call the engine received. */
    public static final class Played {
        public final Kind kind;
        public final int channel, note;
        public final float velocity;
        /** MIDI path: the program of the channel, else -1. */
        public final int program;
        /** Sample path: the delay settings of the sample set the synth was made with, else null. */
        public final long[] samples;

        Played(Kind kind, int channel, int note, float velocity, int program, long[] samples) {
            this.kind = kind; this.channel = channel; this.note = note; this.velocity = velocity;
            this.program = program; this.samples = samples;
        }

        @Override public String toString() {
            return kind + " ch" + channel + " " + note + " v" + velocity
                    + (samples != null ? " samples " + Arrays.toString(samples) : " program " + program);
        }
    }

    /** Kept for the whole run (as SynthManager keeps its sampler); a test clears it first. */
    public static final List<Played> played = Collections.synchronizedList(new ArrayList<Played>());

    /** The last tuning the app sent the engine (tuneTo), null before any. */
    public static volatile Integer tuning;

    public static final int SAMPLE_RATE = 44100;

    /** What one native handle holds. */
    static final class State {
        String api;
        int sampleRate = SAMPLE_RATE, bufferBytes;
        final long created = System.currentTimeMillis();
        long[] settings;
        final int[] programs = new int[16];
        String path;
        long[] score;
    }

    static final Map<Long, State> states = new ConcurrentHashMap<>();
    private static final AtomicLong handles = new AtomicLong();

    static long create(State state) {
        long handle = handles.incrementAndGet();
        states.put(handle, state);
        return handle;
    }

    static State state(long handle) {
        State state = states.get(handle);
        return state != null ? state : new State();
    }

    static void midi(Kind kind, long midi, int channel, int note, float velocity) {
        played.add(new Played(kind, channel, note, velocity, state(midi).programs[channel & 15], null));
    }

    static void sample(Kind kind, long synth, int channel, int note, float velocity) {
        played.add(new Played(kind, channel, note, velocity, -1, state(synth).settings));
    }

    @Implements(className = "pelrofen.PelroFen")
    public static class ShadowPelroFen {
        @Implementation protected long init(int bufferSize, long nativePlayerHandle) {
            state(nativePlayerHandle).bufferBytes = bufferSize;
            State sampler = new State();
            sampler.bufferBytes = bufferSize;
            return create(sampler);
        }

        @Implementation protected long setupMidi(long samplerPointer, long midiPointer) {
            return midiPointer;
        }

        @Implementation protected boolean preload(long samplerPointer, int fileID, int fileDescriptor, long offset, long length) {
            return true;
        }

        @Implementation protected void enableMetronome(long samplerPointer, long midiPointer, long tempo) {}

        @Implementation protected void disableMetronome(long samplerPointer) {}

        @Implementation protected void pause(long samplerPointer) {}

        @Implementation protected void resume(long samplerPointer) {}

        @Implementation protected void release(long samplerPointer) {
            states.remove(samplerPointer);
        }

        @Implementation protected void tuneTo(long samplerPointer, int cents) {
            tuning = cents;
        }

        @Implementation protected boolean hasNeonSupport() {
            return false;
        }

        @Implementation protected void playMidi(long midiPointer, int channel, int note, int velocity) {
            midi(Kind.NOTE_ON, midiPointer, channel, note, velocity);
        }

        @Implementation protected void stopMidi(long midiPointer, int channel, int noteId) {
            midi(Kind.NOTE_OFF, midiPointer, channel, noteId, 0);
        }

        @Implementation protected void silenceMidi(long midiPointer, int channel) {
            midi(Kind.SILENCE, midiPointer, channel, 0, 0);
        }

        @Implementation protected void midiSustainPedal(long midiPointer, boolean sustain) {
            midi(sustain ? Kind.PEDAL_DOWN : Kind.PEDAL_UP, midiPointer, 0, 0, 0);
        }

        @Implementation protected void midiChangeInstrument(long midiPointer, int channel, int instrument) {
            state(midiPointer).programs[channel & 15] = instrument;
            midi(Kind.PROGRAM, midiPointer, channel, 0, 0);
        }

        @Implementation protected void setDelaySettings(long samplerPointer, long[] data) {
            state(samplerPointer).settings = data.clone();
        }

        @Implementation protected long getFileCachePointer(long samplerPointer) {
            return samplerPointer;
        }

        @Implementation protected void setSharedDataPointer(long target, long source) {
            state(target).settings = state(source).settings;
        }
    }

    @Implements(className = "pelrofen.NativeSynth")
    public static class ShadowNativeSynth {
        @Implementation protected long init(long sampler) {
            State synth = new State();
            synth.settings = state(sampler).settings;
            return create(synth);
        }

        @Implementation protected void play(long pointer, int wavePosition, int key, float dur, boolean attack) {
            sample(Kind.NOTE_ON, pointer, wavePosition, key, dur);
        }

        @Implementation protected void playAll(long nativeData, int wavePosition, int numKeys, int[] keys, float dur, boolean attack) {
            for (int i = 0; i < numKeys; i++) {
                sample(Kind.NOTE_ON, nativeData, wavePosition, keys[i], dur);
            }
        }

        @Implementation protected void stop(long pointer, int wavePosition, int key) {
            sample(Kind.NOTE_OFF, pointer, wavePosition, key, 0);
        }

        @Implementation protected void setSustainPedal(long pointer, boolean sustain) {
            sample(sustain ? Kind.PEDAL_DOWN : Kind.PEDAL_UP, pointer, 0, 0, 0);
        }

        @Implementation protected void silenceAll(long nativeData) {
            sample(Kind.SILENCE, nativeData, 0, 0, 0);
        }

        @Implementation protected void destroy(long nativeData) {
            states.remove(nativeData);
        }
    }

    @Implements(className = "pelrofen.Player")
    public static class ShadowPlayer {
        @Implementation protected String audioApi(long handle) {
            return state(handle).api;
        }

        @Implementation protected String stats(long handle) {
            return "stand-in, no audio output";
        }

        @Implementation protected int outputSampleRate(long handle) {
            return state(handle).sampleRate;
        }

        /** In frames of 16-bit stereo. */
        @Implementation protected int bufferSize(long handle) {
            return state(handle).bufferBytes / 4;
        }

        @Implementation protected long processedAudioMs(long handle) {
            return activeMs(handle);
        }

        @Implementation protected long activeMs(long handle) {
            return System.currentTimeMillis() - state(handle).created;
        }

        static long player(String api, int sampleRate) {
            State player = new State();
            player.api = api;
            player.sampleRate = sampleRate;
            return create(player);
        }
    }

    @Implements(className = "pelrofen.AAudioPlayer")
    public static class ShadowAAudioPlayer extends ShadowPlayer {
        @Implementation protected long init() {
            return player("AAudio", SAMPLE_RATE);
        }
    }

    @Implements(className = "pelrofen.OboePlayer")
    public static class ShadowOboePlayer extends ShadowPlayer {
        @Implementation protected long init(int samplerate) {
            return player("Oboe", samplerate);
        }
    }

    @Implements(className = "pelrofen.OpenSLESPlayer")
    public static class ShadowOpenSLESPlayer extends ShadowPlayer {
        @Implementation protected long init(boolean setEbuf, int bufferSize, int buildSdk) {
            return player("OpenSL ES", SAMPLE_RATE);
        }
    }

    @Implements(className = "pelrofen.SonivoxMidiSampler")
    public static class ShadowSonivoxMidiSampler {
        @Implementation protected long create() {
            return PelroFenStandIn.create(new State());
        }

        @Implementation protected boolean init(long handle) {
            return true;
        }

        @Implementation protected void release(long handle) {
            states.remove(handle);
        }

        @Implementation protected int getSampleRate(long handle) {
            return 22050;
        }
    }

    /**
     * Export: start() writes silent MP3 (MPEG-1 layer III) as long as the score (the time of its
     * last entry), and reports progress in ms after each second and at the end.
     */
    @Implements(className = "pelrofen.PelroFenFileCallback")
    public static class ShadowPelroFenFileCallback {
        @RealObject PelroFenFileCallback callback;

        @Implementation protected long init(long samplerPointer, long midiPointer, String path, double bufferSize, long[] data) {
            State export = new State();
            export.path = path;
            export.score = data.clone();
            return create(export);
        }

        @Implementation protected void start(long nativePointer) {
            State export = state(nativePointer);
            long[] score = export.score;
            long lengthMs = 0;
            // Header of 5, then 5 values per entry, the time first.
            for (int i = 5; i + 4 < score.length; i += 5) {
                lengthMs = Math.max(lengthMs, score[i]);
            }
            try (OutputStream out = new FileOutputStream(export.path)) {
                long frames = SAMPLE_RATE * lengthMs / 1000;
                // MP3, the app's one export type: 128 kbit/s, 44.1 kHz, mono, 1152 samples a
                // frame; all-zero side info is silence.
                byte[] frame = new byte[417];
                frame[0] = (byte) 0xFF; frame[1] = (byte) 0xFB; frame[2] = (byte) 0x90; frame[3] = (byte) 0xC0;
                for (long f = 0; f < frames; f += 1152) out.write(frame);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            for (long ms = 1000; ms < lengthMs; ms += 1000) callback.progress(ms);
            callback.progress(lengthMs);
        }

        @Implementation protected void destroy(long nativePointer) {
            states.remove(nativePointer);
        }
    }
}
