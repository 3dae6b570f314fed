/*
 * Runnable base whose volatile flag lets another thread request cancellation, which run() must
 * poll itself.
 */
package obnotix.android.shared.keychord.playback;

public abstract class CancelableRunnable implements Runnable {
    private volatile boolean cancelled = false;
    
    public final void cancel() {
        cancelled = true;
    }
    
    public final boolean isCancelled() {
        return cancelled;
    }
}
