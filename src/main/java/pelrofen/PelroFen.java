/*
 * Wraps a native sampler engine and a Sonivox MIDI synth behind synchronized Java calls. The
 * constructor loads the native library, picks an audio output (Oboe, AAudio, OpenSL ES or none),
 * creates the sampler with that output's handle, and then attaches a MIDI synth to it. The two
 * native pointers are the shared state: each operation checks its pointer first, and release
 * zeroes both. Pause, resume and release run on one background worker, so they happen one at a
 * time in the order they were requested.
 */
package pelrofen;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Build;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Wrapper for the native sampler engine.
 *
 * Each PelroFen sets up Sonivox MIDI playback on creation.
 * Audio files can be loaded into memory with preloadFile().
 */
public class PelroFen {


    /**
     * Holds the process-wide load result; only loadNativeLibrary sets it.
     */
    private static boolean nativeLoaded = false;

    /**
     * Keeps the failure from a load attempt. Once it is set, loading is not tried again and later
     * constructions fail with it as the cause.
     */
    private static Throwable loadError = null;


    /**
     * Returns at once after a success or a recorded failure, so after either outcome the load is
     * never attempted again.
     */
    private synchronized void loadNativeLibrary(Context context) {
        if (nativeLoaded || loadError != null) {
            return;
        }
        try {

            // Below API 23, when a context is given, loading goes through ReLinker instead of
            // System.loadLibrary.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && context != null) {
                com.getkeepsafe.relinker.ReLinker.loadLibrary(context, "PelroFen");
            } else {
                System.loadLibrary("PelroFen");
            }

            nativeLoaded = true;
        } catch (Throwable t) {
            t.getCause();

            t.printStackTrace();
            loadError = t;
        }
    }

    /**
     * Returns true until a load attempt fails, including before any attempt, because only a
     * failure sets loadError.
     */
    public static boolean isNativeAvailable() {
        return loadError == null;
    }

    /**
     * Does nothing once released; otherwise the cents value goes to the engine unchanged.
     */
    public final synchronized void tune(int cents) {
        if (samplerPointer != 0) {
            tuneTo(samplerPointer, cents);
        }
    }

    public final AudioConfig getSettings() {
        return settings;
    }

    public final boolean isMidiReady() {
        return midiReady;
    }

    /**
     * Chooses the native output in the constructor. An AAudio request below API 27 falls through
     * to OpenSLES.
     */
    public static enum PlayerType {
        OpenSLES, AAudio, Oboe
    }

    /**
     * Holds the native sampler handle. Zero means it was never created or has been released, and
     * isReleased reads only this.
     */
    private long samplerPointer;
    /**
     * Set by startSonivox; while it is zero, every MIDI call does nothing.
     */
    private long midiPointer;
    private boolean midiReady;

    private AudioConfig settings;

    private Context context;

    private SynthManager.Logger logger;

    private Player player;

    /**
     * Set only through setFlagged; nothing in this class acts on it.
     */
    private boolean flagged = false;

    /**
     * Set by pauseInternal and cleared by resumeInternal, so resume only reaches the engine after
     * a pause was recorded.
     */
    private boolean paused;

    private Thread pauseThread;

    private boolean fastMixer;

    /**
     * Has zero core threads, one thread at most and an unbounded queue. Submitted tasks therefore
     * run one at a time in submission order, on a worker that exits when idle.
     */
    private ExecutorService executor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());


    /**
     * Limits the NoAudio report to once per instance.
     */
    private boolean noAudioReported = false;

    /**
     * Appears in log messages to tell instances apart.
     */
    public String name = "Main";

    /**
     * The library load runs before any argument check. A null logger is rejected before the load
     * result is checked.
     */
    public PelroFen(Context context, SynthManager.Logger exceptionLogger, boolean useNativePlayer, boolean lowLatency, PlayerType type, AudioConfig config) {

        loadNativeLibrary(context);

        this.settings = config;
        this.logger = exceptionLogger;
        this.fastMixer = lowLatency;

        if (logger == null) {
            throw new IllegalArgumentException("No exception logger registered");
        }

        if (!nativeLoaded) {
            throw new RuntimeException("Native Libs could not be loaded, aborting", loadError);
        }

        logger.addMetadata("PelroFen", "CPU_ABI", Build.CPU_ABI);
        logger.event("NativeSynth", "CPU_ABI", Build.CPU_ABI);

        logger.addMetadata("PelroFen", "Fastmixer", String.valueOf(lowLatency));
        logger.event("NativeSynth", "FastMixer", String.valueOf(lowLatency));

        // The NEON probe is a native call and is made only when the ABI name contains "arm".
        if (Build.CPU_ABI.toLowerCase().contains("arm")) {
            boolean isNeon = hasNeonSupport();
            logger.addMetadata("PelroFen", "NEON", String.valueOf(isNeon));
            logger.event("PelroFen", "NEON", String.valueOf(isNeon));
        }

        this.context = context;

        JellyBeanHelper helper = new JellyBeanHelper();
        helper.displayDeviceInfo(context);

        paused = false;


        logger.addMetadata("PelroFen", "Samplerate", String.valueOf(settings.sampleRate));

        // Example: a bufferSizeBytes of 1024 is logged as 256 frames.
        logger.addMetadata("PelroFen", "FramesPerBuffer", String.valueOf((settings.bufferSizeBytes / 2) / 2));

        try {

            // Each branch logs its failure and rethrows it, and the outer catch wraps it. player
            // is assigned only after initSampler returns.
            if (useNativePlayer) {
                if (type == PlayerType.Oboe) {
                    logger.addMetadata("PelroFen", "Player", "Oboe");
                    try {
                        OboePlayer oboePlayer = new OboePlayer(settings.sampleRate);
                        initSampler(oboePlayer.getHandle());
                        player = oboePlayer;
                    } catch (Exception t) {
                        logger.event("NativeSynth", "Oboe", "FAILED");
                        logger.error(t);
                        throw t;
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && type == PlayerType.AAudio) {
                    logger.addMetadata("PelroFen", "Player", "AAudio");
                    try {
                        AAudioPlayer androidPlayer = new AAudioPlayer();
                        initSampler(androidPlayer.getHandle());
                        player = androidPlayer;

                    } catch (Exception t) {
                        logger.event("NativeSynth", "AAudio", "FAILED");
                        logger.error(t);
                        throw t;
                    }
                } else {
                    logger.addMetadata("PelroFen", "Player", "OpenSLES");
                    try {
                        OpenSLESPlayer openSLESPlayer = new OpenSLESPlayer(lowLatency, settings.sampleRate);
                        initSampler(openSLESPlayer.getHandle());
                        player = openSLESPlayer;

                    } catch (Exception t) {
                        logger.event("NativeSynth", "OpenSLES", "FAILED");
                        logger.error(t);
                        throw t;
                    }
                }
                // player is set here, because each branch above either assigned it or threw.
                logger.addMetadata("PelroFen", "PlayerStats", player.getStats());
            } else {
                // Without a native player, the sampler is created with handle 0.
                initSampler(0);
            }

            // Runs after initSampler because it needs samplerPointer; if it fails, the error is
            // rethrown and wrapped below.
            startSonivox();
        } catch (Throwable t) {
            t.printStackTrace();
            // Every setup failure reaches the caller as this one RuntimeException, with the
            // original cause attached.
            throw new RuntimeException("Failed to setup PelroFen", t);
        }
    }

    /**
     * A zero result from init is not rejected here. In that case isReleased reports true and every
     * pointer-guarded call does nothing.
     */
    private void initSampler(long nativePlayerHandle) {
        int sampleRate = settings.sampleRate;

        logger.event("NativeSynth", "Device Samplerate", String.valueOf(sampleRate));
        samplerPointer = init(settings.bufferSizeBytes, nativePlayerHandle);

        logger.event("NativeSynth", "Buffer Frames", String.valueOf((settings.bufferSizeBytes / 2) / 2));
        logger.event("NativeSynth", "Buffer Size", String.valueOf(settings.bufferSizeBytes));
    }

    public final Player getPlayer() {
        return player;
    }

    /**
     * Packs the delay configuration into a long array and hands it to the engine; skipped when
     * released.
     */
    public final synchronized void applyDelaySettings(ArrayPacker packer) {
        if (samplerPointer != 0) {
            long[] delaySettings = packer.pack();
            setDelaySettings(samplerPointer, delaySettings);
        }
    }

    /**
     * Reads the private int "descriptor" field of FileDescriptor by reflection, so the native side
     * can read the asset at its offset and length. The AssetFileDescriptor is closed after preload
     * returns, whatever the result, and a close error is only printed. When released, the method
     * returns false without closing the descriptor.
     */
    public final synchronized boolean preloadFile(int fileId, AssetFileDescriptor fileDescriptor) throws IllegalAccessException, NoSuchFieldException {
        if (samplerPointer != 0) {
            Field descriptor = FileDescriptor.class.getDeclaredField("descriptor");
            descriptor.setAccessible(true);
            int fd =  descriptor.getInt(fileDescriptor.getFileDescriptor());

            long dataLength = fileDescriptor.getLength();
            long dataOffset = fileDescriptor.getStartOffset();

            boolean result = preload(samplerPointer, fileId, fd, dataOffset, dataLength);

            try {
                fileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }
        return false;
    }

    /**
     * Queues the pause on the single worker; an exception is logged and printed and never reaches
     * the caller.
     */
    public final synchronized void pauseAsync() {
        executor.submit(() -> {
            try {
                pauseInternal();

            } catch (Throwable t) {
                logger.error(t);
                t.printStackTrace();
            }
        });
    }

    /**
     * Takes the stats snapshot before pausing. The native pause is skipped when released, but
     * paused is still set to true.
     */
    private synchronized void pauseInternal() {
        logger.info("Native Sampler (" + name + ") pause()");

        String stats;
        if (player == null) {
            stats = "null";
        } else {
            stats = player.getStats();
        }

        if (samplerPointer != 0) {
            pause(samplerPointer);
        }
        paused = true;

        try {
            if (player != null && !isReleased()) {

                String text = String.format("Audio Player stats: %dms active, %dms audio processed, samplerate: %d, buffersize: %d",
                        player.getActiveMs(),
                        player.getProcessedAudioMs(),
                        player.getOutputSampleRate(),
                        player.getBufferSize());
                logger.info(text);

                // Example: 0 ms processed after 6000 ms active is reported once per instance. The
                // return then skips the metadata line below, since this branch already added it.
                if (player.getProcessedAudioMs() == 0 && player.getActiveMs() >= 5000 && !noAudioReported) {
                    noAudioReported = true;
                    logger.addMetadata("PelroFen", "PlayerStats", stats);
                    String event = player.getOutputSampleRate() + "-" + player.getBufferSize();
                    logger.event("NativeSynth", "NoAudio", event);

                    logger.error(new RuntimeException("No Audio"));

                    return;
                }

                logger.addMetadata("PelroFen", "PlayerStats", stats);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
        }
    }

    /**
     * Unlike pauseAsync and releaseAsync, this is not synchronized. The worker's submission order
     * still runs it after any pause or release queued earlier.
     */
    public final void resumeAsync() {
        executor.submit(() -> {
            try {
                resumeInternal();
            } catch (Throwable t) {
                logger.error(t);
                t.printStackTrace();
            }
        });
    }


    /**
     * Resumes the engine only when a pause was recorded; a released sampler is left alone.
     */
    private synchronized void resumeInternal() {
        logger.info("Native Sampler (" + name + ") resume()");


        if (samplerPointer != 0) {
            if (paused) {
                paused = false;
                resume(samplerPointer);
            } else if (pauseThread != null) {
                pauseThread.interrupt();
            }
        }
    }

    public final synchronized void releaseAsync() {
        executor.submit(() -> {
            try {
                releaseInternal();
            } catch (Throwable t) {
                logger.error(t);
                t.printStackTrace();
            }
        });
    }

    /**
     * Pauses first, so the stats are logged while the pointers are still set. Both fields are then
     * zeroed before the native release, so isReleased and every pointer check see the released
     * state even if that call throws.
     */
    private synchronized void releaseInternal() {
        pauseInternal();

        logger.info("Native Sampler (" + name + ") release()");

        long localSamplerPointter = samplerPointer;
        midiPointer = 0;
        samplerPointer = 0;
        if (localSamplerPointter != 0) {
            release(localSamplerPointter);
        }
    }


    /**
     * midiReady is cleared first and set only after setupMidi returns, so a failure leaves it
     * false. The error is rethrown to the constructor.
     */
    private synchronized void startSonivox() {
        midiReady = false;
        if (samplerPointer != 0) {
            try {
                SonivoxMidiSampler midiSampler = new SonivoxMidiSampler();
                midiPointer = midiSampler.getHandle();

                setupMidi(samplerPointer, midiPointer);
                midiReady = true;
                int sampleRate = midiSampler.sampleRate();
                logger.event("NativeSynth", "Sonivox", String.valueOf(sampleRate));
            } catch (Throwable t) {
                t.printStackTrace();
                logger.error(t);
                logger.event("NativeSynth", "Sonivox", "FAILED");
                throw t;
            }
        }
    }

    public final synchronized void playNote(int channel, int note, int velocity) {
        if (midiPointer != 0) {
            playMidi(midiPointer, channel, note, velocity);
        }
    }

    public final synchronized void stopNote(int channel, int note) {
        if (midiPointer != 0) {
            stopMidi(midiPointer, channel, note);
        }
    }

    /**
     * Silences MIDI channels 0 and 1 only.
     */
    public final synchronized void silenceAllMidi() {
        int[] channels = {0, 1};
        for (int channel : channels) {
            silenceMidiChannel(channel);
        }
    }

    private synchronized void silenceMidiChannel(int channel) {
        if (midiPointer != 0) {
            logger.info("Native Sampler (" + name + ") midiSilenceAll");
            silenceMidi(midiPointer, channel);
        }
    }

    public final synchronized void changeInstrument(int channel, int instr) {
        if (midiPointer != 0) {
            logger.info("Native Sampler (" + name + ") midiChangeInstrument:" + instr);
            logger.addMetadata("Sonivox", "Instrument", String.valueOf(instr));
            midiChangeInstrument(midiPointer, channel, instr);
        }
    }

    public final synchronized void setSustain(boolean sustain) {
        if (midiPointer != 0) {
            logger.info("Native Sampler (" + name + ") midi sustain " + sustain);
            midiSustainPedal(midiPointer, sustain);
        }
    }

    private native long init(int bufferSize, long nativePlayerHandle);

    private native long setupMidi(long samplerPointer, long midiPointer);

    private native boolean preload(long samplerPointer, int fileID, int fileDescriptor, long offset, long length);

    private native void disableMetronome(long samplerPointer);

    private native void enableMetronome(long samplerPointer, long midiPointer, long tempo);

    public native void playMidi(long midiPointer, int channel, int note, int velocity);

    private native void resume(long samplerPointer);

    private native void pause(long samplerPointer);

    private native void release(long samplerPointer);

    private native void tuneTo(long samplerPointer, int cents);

    private native boolean hasNeonSupport();

    public native void stopMidi(long midiPointer, int channel, int noteId);

    public native void silenceMidi(long midiPointer, int channel);

    public native void midiSustainPedal(long midiPointer, boolean sustain);

    public native void midiChangeInstrument(long midiPointer, int channel, int instrument);

    private native void setDelaySettings(long samplerPointer, long[] data);

    /**
     * NativeSynth and PelroFenFileCallback read this pointer to bind their native objects to this
     * engine.
     */
    public final synchronized long getSamplerPointer() {
        return samplerPointer;
    }


    public final synchronized long getMidiPointer() {
        return midiPointer;
    }

    public native long getFileCachePointer(long samplerPointer);

    /**
     * Returns 0 without a native call when released.
     */
    public final synchronized long readFileCachePointer() {
        if (samplerPointer != 0) {
            logger.info("Native Sampler (" + name + ") getFileCachePointer()");
            return getFileCachePointer(samplerPointer);
        }
        return 0;
    }

    public native void setSharedDataPointer(long target, long source);

    /**
     * Passes the source pointer on as given; only this instance's own pointer is checked.
     */
    public final synchronized void shareData(long sourceSamplerPointer) {
        if (samplerPointer != 0) {
            logger.info("Native Sampler (" + name + ") setSharedDataPointer()");
            setSharedDataPointer(samplerPointer, sourceSamplerPointer);
        }
    }

    /**
     * Requires both pointers, because the native call takes the sampler and the MIDI synth
     * together.
     */
    public final synchronized void startMetronome(int tempo) {
        if (samplerPointer != 0 && midiPointer != 0) {
            enableMetronome(samplerPointer, midiPointer, tempo);
        }
    }

    public final synchronized void stopMetronome() {
        if (samplerPointer != 0) {
            disableMetronome(samplerPointer);
        }
    }


    public void leaveBreadcrumb(String id) {
        if (logger != null) {
            logger.info(id);
        }
    }

    /**
     * Wraps the text in a SamplerException so it goes through the logger's error channel.
     */
    public void notifyError(String data) {
        if (logger != null) {
            logger.error(new SamplerException(data));
        }
    }

    public final void setFlagged() {
        this.flagged = true;
    }

    public final boolean isFlagged() {
        return flagged;
    }

    /**
     * Also returns true when native init returned 0 during construction.
     */
    public final synchronized boolean isReleased() {
        return samplerPointer == 0;
    }

}
