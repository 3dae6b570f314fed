package app.midi.synth.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Builds the executors that send note events off the caller's thread. The queue is unbounded, so
 * with one thread the tasks run in the order they were queued.
 */
public final class ExecutorFactory {
    private ExecutorFactory() {}

    public static ThreadPoolExecutor create(int corePoolSize, int maxPoolSize, final String name) {
        return new ThreadPoolExecutor(corePoolSize, maxPoolSize, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override public Thread newThread(Runnable runnable) {
                return new Thread(runnable, name);
            }
        });
    }

    public static ExecutorService createExecutor(String name) {
        return create(1, 1, name);
    }
}
