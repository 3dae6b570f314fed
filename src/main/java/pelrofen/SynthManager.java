/*
 * Keeps one shared PelroFen engine in static state, created lazily by getOrCreate from settings
 * given earlier through the static setters and flags. Those settings are read only when the engine
 * is built, so they must be set before the first getOrCreate or before a reset. The lifecycle
 * methods act on the current engine, log rather than rethrow its failures, and share the class
 * lock with getOrCreate. createExportSampler builds a second, separate engine that takes the main
 * engine's file cache pointer.
 */
package pelrofen;

import android.content.Context;
import android.os.Build;

public final class SynthManager {

    private static PelroFen s;
    /**
     * Used only when neither preferOpenSLES nor preferOboe is set.
     */
    private static PelroFen.PlayerType playerType = PelroFen.PlayerType.AAudio;

    public static boolean preferOboe = false;
    public static boolean preferOpenSLES = false;

    private static Logger logger;
    private static ArrayPacker packer;
    private static boolean allowFastPath;

    public static void setPacker(ArrayPacker packer) {
        SynthManager.packer = packer;
    }

    public static void setApi(PelroFen.PlayerType playerType) {
        SynthManager.playerType = playerType;
    }

    public static void setAllowFastPath(boolean allow) {
        if (allow) {
            // Even when allowed, the fast path is off for devices whose brand, lowercased,
            // contains "amazon".
            allowFastPath = !Build.BRAND.toLowerCase().contains("amazon");
        } else {
            allowFastPath = false;
        }
    }

    /**
     * The class lock makes concurrent first calls build just one engine; once it exists, the
     * context is ignored and the same instance is returned.
     */
    public static synchronized PelroFen getOrCreate(Context context) {

        if (s == null) {

            try {
                s = new PelroFen(
                        context,
                        logger,
                        true,
                        allowFastPath,
                        preferOpenSLES ? PelroFen.PlayerType.OpenSLES : preferOboe ? PelroFen.PlayerType.Oboe : playerType,
                        AudioConfig.fromContext(context)
                );

                // The packer set at this moment is applied; a later setPacker call does not reach
                // an engine that already exists.
                s.applyDelaySettings(packer);

                if (logger != null) {
                    logger.event("NativeSynth", "init", "OK");
                }
            }
            catch (RuntimeException e) {
                if (logger != null)
                    logger.event("NativeSynth", "init", "FAILED");
                // The failure is logged and then rethrown, so callers still see it.
                throw e;
            }

        }

        return s;
    }

    /**
     * Returns the current engine, or null, and never creates one.
     */
    public static PelroFen getInstance() {
        synchronized (SynthManager.class) {
            if (s != null) {
                return s;
            } else {
                return null;
            }
        }
    }

    /**
     * The export engine gets a no-op logger, no fast path and OpenSLES, and has the application
     * context.
     */
    public static PelroFen createExportSampler(Context context) {
        PelroFen exportSampler = new PelroFen(context.getApplicationContext(), new Logger() {
            @Override
            public void info(String message) {

            }

            @Override
            public void event(String tag, String name, String status) {

            }

            @Override
            public void error(Throwable e) {

            }

            @Override
            public void sampleError(SamplerException error) {

            }

            @Override
            public void addMetadata(String tag, String name, String extra) {

            }
        }, false, false, PelroFen.PlayerType.OpenSLES, AudioConfig.fromContext(context));
        // This may build the main engine, and so may throw, before the cache pointer is read.
        PelroFen main = getOrCreate(context.getApplicationContext());
        long internalReadPointer = main.readFileCachePointer();
        exportSampler.shareData(internalReadPointer);
        exportSampler.name = "Export";
        return exportSampler;
    }

    public static void setLogger(Logger logger) {
        SynthManager.logger = logger;
    }

    /**
     * Errors from the engine call are logged and not thrown.
     */
    synchronized public static void startSampler() {
        if (s != null) {
            try {
                s.pauseAsync();
            } catch (Throwable e) {
                if (logger != null) {
                    logger.error(e);
                }
            }
        }
    }
    synchronized public static void stopSampler() {
        if (s != null) {
            try {
                s.resumeAsync();
            } catch (Throwable e) {
                if (logger != null) {
                    logger.error(e);
                }
            }
        }
    }

    synchronized public static void shutdown() {
        if (s != null) {
            try {
                s.releaseAsync();
            } catch (Throwable e) {
                if (logger != null) {
                    logger.error(e);
                }
            }
            // The field is cleared even when release failed, so the next getOrCreate builds a
            // fresh engine.
            s = null;
        }
    }

    /**
     * Does nothing when no engine exists; otherwise it rebuilds one, and a creation error is only
     * logged.
     */
    synchronized public static void reset(Context context) {
        if (s != null) {
            shutdown();
            try {
                getOrCreate(context.getApplicationContext());
            } catch (Exception e) {
                if (logger != null) {
                    logger.error(e);
                }
            }
        }
    }

    /**
     * Receives engine events and errors; the logger field may be null, so each use here checks it
     * first.
     */
    public interface Logger {
        void info(String message);
        void event(String tag, String name, String status);
        void error(Throwable e);
        void sampleError(SamplerException e);
        void addMetadata(String tag, String name, String extra);
    }
}
