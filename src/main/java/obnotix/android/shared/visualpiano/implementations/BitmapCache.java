/*
 * Stores one label bitmap and one "marked" flag per cache id for piano keys. The id is the key's
 * pitch-class semitone when the mode is PITCH_CLASS and its MIDI number in any other mode, so in
 * pitch-class mode keys an octave apart share one entry. Every accessor works out the id the same
 * way and is synchronized on the instance.
 */
package obnotix.android.shared.visualpiano.implementations;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import obnotix.android.shared.visualpiano.abstracts.PianoKey;
import obnotix.android.shared.visualpiano.abstracts.PianoKeyBitmapCache;

public final class BitmapCache extends PianoKeyBitmapCache {
    /**
     * Fixed at construction and compared against CacheMode.PITCH_CLASS; any other value, NOTE
     * included, keys entries by MIDI number.
     */
    private int mode;
    public BitmapCache(int mode) {
       this.mode = mode;
    }
    private SparseArray<Bitmap> bitmapCache = new SparseArray<>();
    private SparseBooleanArray loadedFlags = new SparseBooleanArray();

    /**
     * Returns false for an id that has never been marked, since SparseBooleanArray defaults to
     * false.
     */
    public final synchronized boolean isMarked(LabeledPianoKey key) {
        int instanceId = 0;
        if (this.mode == CacheMode.PITCH_CLASS) {
            instanceId = key.getNote().getPitchClass().getSemitone();
        }
        else {
            instanceId = key.getNote().getMidi();
        }
        return this.loadedFlags.get(instanceId);
    }

    /**
     * Marking is one-way: nothing here clears a flag, so a key stays marked for the cache's
     * lifetime.
     */
    public final synchronized void mark(LabeledPianoKey key) {
        int instanceId = 0;
        if (this.mode == CacheMode.PITCH_CLASS) {
            instanceId = key.getNote().getPitchClass().getSemitone();
        }
        else {
            instanceId = key.getNote().getMidi();
        }
        loadedFlags.put(instanceId, true);
    }

    @Override
    public final synchronized Bitmap getBitmap(PianoKey key) {
        int instanceId = 0;
        if (this.mode == CacheMode.PITCH_CLASS) {
            instanceId = key.getNote().getPitchClass().getSemitone();
        }
        else {
            instanceId = key.getNote().getMidi();
        }

        return this.bitmapCache.get(instanceId);
    }

    @Override
    public final synchronized void setBitmap(
            PianoKey key,
            Bitmap bitmap
    ) {
        int instanceId = 0;
        if (this.mode == CacheMode.PITCH_CLASS) {
            instanceId = key.getNote().getPitchClass().getSemitone();
        }
        else {
            instanceId = key.getNote().getMidi();
        }
        // A second put under the same id replaces the earlier bitmap.
        this.bitmapCache.put(instanceId, bitmap);
    }

    public final static class CacheMode {
        protected CacheMode() {}
        public final static int PITCH_CLASS = 1;
        public final static int NOTE = 2;
        private final static int[] VALUES = {PITCH_CLASS, NOTE};

        /**
         * Hands out a clone so callers cannot change the shared VALUES array.
         */
        public static int[] values() {
            return VALUES.clone();
        }
    }
}
