/*
 * Collects SamplerEvent entries along with a size and a completion flag, and flattens them into a
 * long array. Entries stay in insertion order until sortEntries orders them by time, and both
 * toLongArray and lastEntryTime read the current order, so sorting first gives time-ordered output
 * and a true latest time.
 */
package pelrofen.metrics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MetricsLog {
    private boolean complete;
    private ArrayList<SamplerEvent> entries = new ArrayList<>();
    private int width;
    private int height;
    private boolean widthFits;
    private boolean heightFits;

    /**
     * Each fits flag is true only below 1000: 999 fits, 1000 does not.
     */
    public final void setSize(int w, int h) {
        width = w; height = h;
        widthFits = w < 1000;
        heightFits = h < 1000;
    }

    public final void setComplete(boolean complete) {
        this.complete = complete;
    }

    public final void addEntry(SamplerEvent e) {
        entries.add(e);
    }


    public final void sortEntries() {

        Comparator<SamplerEvent> comparator = new Comparator<SamplerEvent>() {
            @Override
            public int compare(SamplerEvent a, SamplerEvent b) {
                return Long.compare(a.getTime(), b.getTime());
            }
        };

        // Collections.sort is stable, so entries with equal times keep their insertion order.
        Collections.sort(entries, comparator);

    }

    // Layout: a five-value header, then five values per entry.
    public final long[] toLongArray() {

        int count = entries.size();

        // Two entries give 15 longs, with the second entry in slots 10 to 14.
        long[] log = new long[5 + (count * 5)];
        log[0] = 5;
        log[1] = width;
        log[2] = height;
        log[3] = complete ? 1 : 0;
        log[4] = count;

        for (int i = 0; i < count; i++) {
            SamplerEvent e = entries.get(i);
            int oi = 5 + i * 5;
            log[oi] = e.getTime();
            log[oi + 1] = e.getFirstValue();
            log[oi + 2] = e.getSecondValue();
            log[oi + 3] = e.getThirdValue();
            log[oi + 4] = e.getFourthValue();
        }

        return log;

    }

    /**
     * Throws IndexOutOfBoundsException when there are no entries, and reads the last entry in the
     * current order, which is the latest time only after sorting.
     */
    public final long lastEntryTime() {
        return entries.get(entries.size() - 1).getTime();
    }
}
