/*
 * Creates the labeled piano keys, choosing the key class by the spacious flag. Every key from one
 * factory shares one bitmap cache, whose mode is fixed at construction from PianoSettings, and one
 * label font synchronizer. When the middle-C shadow is enabled, the key for MIDI note 60 is
 * created already highlighted.
 */
package obnotix.android.shared.visualpiano.implementations;

import android.content.Context;

import obnotix.android.shared.visualpiano.PianoSettings;
import obnotix.android.shared.visualpiano.abstracts.PianoKey;
import obnotix.android.shared.visualpiano.abstracts.PianoKeyBitmapCache;
import obnotix.android.shared.visualpiano.implementations.views.KeyLabelFontSynchronizer;
import obnotix.apollo.base.Note;
import obnotix.apollo.base.NoteLetter;

public final class LabeledPianoKeyFactory extends ConfigurablePianoKeyFactory {

    public LabeledPianoKeyFactory(
        Context context,
        PianoKeyBitmapCache cache,
        int startNote,
        boolean spacious
    ) {
        super(context, cache, false, spacious);
        this.startNote = startNote;
        // make the bitmap caches
        this.bitmapCache = new BitmapCache(
                (!PianoSettings.enableAnimations && PianoSettings.labelStyle != NoteLetter.NotationSystem.MIDI) ?
                        BitmapCache.CacheMode.PITCH_CLASS :
                        BitmapCache.CacheMode.NOTE
        );
        this.labelContainer = new KeyLabelFontSynchronizer();
        this.spacious = spacious;
    }

    private int startNote;
    /**
     * Caches bitmaps per pitch class only while animations are off and labels are not MIDI
     * numbers; in every other case it caches per note.
     */
    private BitmapCache bitmapCache;
    private KeyLabelFontSynchronizer labelContainer;
    private boolean spacious;

    @Override
    public final PianoKey createKey(Note note) {
        PianoKeyView key;
        // Compact keys are LabeledPianoKey and spacious keys are NewStylePianoKey, and both get
        // the same caches and label synchronizer.
        if (!spacious) {
            key = new LabeledPianoKey(
                    this.context,
                    note,
                    this.cache,
                    this.bitmapCache,
                    this.labelContainer
            );
        }
        else {
            key = new NewStylePianoKey(
                    this.context,
                    note,
                    this.cache,
                    this.bitmapCache,
                    this.labelContainer
            );
        }
        if (this.isMiddleCShadowEnabled() && note.getMidi() == 60) {
            key.forceHighlight();
        }
        return key;
    }
}
