/*
 * Turns taps into a tempo: each interval after the first tap gives bpm = 60000 / interval in ms,
 * which is averaged with the previous interval's bpm before it is reported.
 */
package obnotix.android.shared.minipiano.helper;

import android.view.View;

import java.util.Date;

public final class TapTempoListener implements View.OnClickListener {

    private final TempoCallback callback;
    private Long lastTapTime;
    private Integer lastBpm;

    public TapTempoListener(TempoCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        if (lastTapTime == null) {
            lastTapTime = new Date().getTime();
            return;
        }

        long thisTapTime = new Date().getTime();
        long timeDiff = thisTapTime - lastTapTime;
        lastTapTime = thisTapTime;
        // Two taps in the same millisecond are ignored to avoid dividing by zero.
        if (timeDiff ==0) return;
        // For example, taps 500 ms apart give 120; a following 600 ms gap gives 100, reported as
        // (120+100)/2 = 110. Rates below 40 are not reported but still become lastBpm.
        int thisBpm = (int)(60_000/timeDiff);
        if (lastBpm == null) lastBpm = thisBpm;
        int newBpm = (lastBpm + thisBpm) / 2;
        if (thisBpm >= 40) {
            callback.onBpmChanged(newBpm);
        }
        lastBpm = thisBpm;
    }

    public final void reset() {
        lastBpm= null;
        lastTapTime=null;
    }
}
