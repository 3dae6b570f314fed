/*
 * Immutable value pairing a SongRenderNote with how far its start and end lie from the current
 * playback time, in unscaled seconds. SongRenderer builds one for each visible note on every
 * frame. It treats a note as sounding when the start difference is at most zero and the end
 * difference is at least zero.
 */
package obnotix.android.shared.minipiano.songs;

import java.util.Objects;

/**
 * A render note with its start and end time relative to the current playback time.
 */
public final class CurrentNote {


    private final SongRenderNote note;
    /**
     * Start time minus playback time, negative once the note has begun; a start of 4.0 s at
     * playback 4.5 s gives -0.5.
     */
    private final float currentStartTimeDiff;
    private final float currentEndTimeDiff;


    public CurrentNote(SongRenderNote note, float currentStartTimeDiff, float currentEndTimeDiff) {
        this.note = note;
        this.currentStartTimeDiff = currentStartTimeDiff;
        this.currentEndTimeDiff = currentEndTimeDiff;
    }


    public final SongRenderNote getNote() {
        return this.note;
    }


    public final float getCurrentStartTimeDiff() {
        return this.currentStartTimeDiff;
    }


    public final float getCurrentEndTimeDiff() {
        return this.currentEndTimeDiff;
    }


    /**
     * Float.compare makes two NaN values equal and keeps 0.0 and -0.0 apart, which matches
     * hashCode's use of floatToIntBits.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof CurrentNote)) {
            return false;
        } else {
            CurrentNote that = (CurrentNote)other;
            if (!Objects.equals(this.note, that.note)) {
                return false;
            } else if (Float.compare(this.currentStartTimeDiff, that.currentStartTimeDiff) != 0) {
                return false;
            } else {
                return Float.compare(this.currentEndTimeDiff, that.currentEndTimeDiff) == 0;
            }
        }
    }


    public final int hashCode() {

        return (this.note.hashCode() * 31 + Float.floatToIntBits(this.currentStartTimeDiff)) * 31 + Float.floatToIntBits(this.currentEndTimeDiff);
    }


    public final String toString() {
        return "CurrentNote(note=" + this.note + ", currentStartTimeDiff=" + this.currentStartTimeDiff + ", currentEndTimeDiff=" + this.currentEndTimeDiff + ")";
    }
}
