/*
 * Pausable stopwatch on the system clock that starts paused at zero. Pausing adds the running span
 * to accumulatedMillis, and reading while running adds the live span since start. setElapsedMillis
 * and addElapsedMillis change only the accumulated part, so seeking while running keeps the live
 * span.
 */
package obnotix.android.shared.minipiano.songs;

/*
    note: uses the system clock
 */
public final class PlaybackClock {

    private long startMillis;
    private long accumulatedMillis;
    private boolean paused;


    public final void start() {
        if (this.paused) {
            this.startMillis = System.currentTimeMillis();
            this.paused = false;
        }
    }

    public final void pause() {

        if (!this.paused) {
            this.accumulatedMillis += System.currentTimeMillis() - this.startMillis;
            this.paused = true;
        }
    }


    /**
     * For example, 2000 ms accumulated and a start 500 ms ago gives 2500; the result can be
     * negative after a negative set.
     */
    public final long getElapsedMillis() {
        return this.paused ? this.accumulatedMillis : this.accumulatedMillis + (System.currentTimeMillis() - this.startMillis);
    }

    public final boolean isPaused() {
        return this.paused;
    }

    public final void reset() {

        this.startMillis = -1L;

        this.accumulatedMillis = 0L;
        this.paused = true;
    }


    public final void setElapsedMillis(long millis) {
        this.accumulatedMillis = millis;
    }

    public final void addElapsedMillis(long millis) { this.accumulatedMillis += millis; }

    public PlaybackClock() {
        super();
        this.startMillis = -1L;
        this.paused = true;
    }
}
