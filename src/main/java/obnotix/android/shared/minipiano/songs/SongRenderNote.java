/*
 * Immutable pairing of a TrackNote with its start and end in seconds at normal speed. SongRenderer
 * computes these times with a speed factor of 1 and multiplies them by its speedModifier when
 * drawing. The natural order is by start time, which the renderer relies on once it has sorted its
 * list.
 */
package obnotix.android.shared.minipiano.songs;

import java.util.Objects;

/**
 * A track note with its start and end time in seconds, not scaled by the speed modifier.
 *
 *
 */
public final class SongRenderNote implements Comparable {

    private final TrackNote note;
    private final float unmodifiedStartTime;
    private final float unmodifiedEndTime;


    public SongRenderNote(TrackNote note, float unmodifiedStartTime, float unmodifiedEndTime) {
        this.note = note;
        this.unmodifiedStartTime = unmodifiedStartTime;
        this.unmodifiedEndTime = unmodifiedEndTime;
    }



    public final TrackNote getNote() {
        return this.note;
    }


    public final float getUnmodifiedStartTime() {
        return this.unmodifiedStartTime;
    }


    public final float getUnmodifiedEndTime() {
        return this.unmodifiedEndTime;
    }


    /**
     * Only start times are compared, so two unequal notes that start together compare as 0; the
     * end time and the note are ignored.
     */
    public final int compareTo(Object other) {

        SongRenderNote that = (SongRenderNote)other;
        return Float.compare(this.unmodifiedStartTime, that.unmodifiedStartTime);
    }


    /**
     * End minus start, so 1.5 s to 2.25 s gives 0.75. A note whose end tick was never set by
     * setSong still equals its start tick, so its duration is 0.
     */
    public final float getDuration() {
        return this.unmodifiedEndTime - this.unmodifiedStartTime;
    }


    public final boolean equals(Object other) {

        if (this == other) {

            return true;

        } else {

            if (!(other instanceof SongRenderNote)) {

                return false;

            }

            SongRenderNote that = (SongRenderNote) other;

            if (!Objects.equals(this.note, that.note)) {
                return false;
            }

            if (Float.compare(this.unmodifiedStartTime, that.unmodifiedStartTime) != 0) {
                return false;
            }

            return Float.compare(this.unmodifiedEndTime, that.unmodifiedEndTime) == 0;
        }
    }


    /**
     * Combines the note's hash with the bit patterns of both times, consistent with equals using
     * Float.compare.
     */
    public final int hashCode() {

        return (this.note.hashCode() * 31 + Float.floatToIntBits(this.unmodifiedStartTime)) * 31 + Float.floatToIntBits(this.unmodifiedEndTime);
    }


    public final String toString() {

        return "SongRenderNote(note=" + this.note + ", unmodifiedStartTime=" + this.unmodifiedStartTime + ", unmodifiedEndTime=" + this.unmodifiedEndTime + ")";
    }
}
