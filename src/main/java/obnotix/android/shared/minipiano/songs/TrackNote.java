package obnotix.android.shared.minipiano.songs;

/**
 * One note of a MIDI track: its note value and the ticks it starts and ends at. The end starts equal
 * to the start and is set when the note's off event is read.
 */
public final class TrackNote {
    private final int noteValue;
    private final long startTick;
    private long endTick;

    public TrackNote(int noteValue, long startTick, long endTick) {
        this.noteValue = noteValue;
        this.startTick = startTick;
        this.endTick = endTick;
    }

    public final int getNoteValue() {
        return noteValue;
    }

    public final long getStartTick() {
        return startTick;
    }

    public final long getEndTick() {
        return endTick;
    }

    public final void setEndTick(long endTick) {
        this.endTick = endTick;
    }
}
