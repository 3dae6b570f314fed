package obnotix.android.shared.keychord.normal_dictionary.visualisation;

import android.content.Context;

import obnotix.android.shared.visualpiano.abstracts.PianoKey;
import obnotix.android.shared.visualpiano.abstracts.PianoKeyBitmapCache;
import obnotix.android.shared.visualpiano.implementations.ConfigurablePianoKeyFactory;
import obnotix.apollo.base.Note;

/**
 * Creates keys which display only note names.
 */
public final class NoteKeyFactory
        extends ConfigurablePianoKeyFactory
{
    /**
     * Every key this factory creates gets this same circle colour.
     */
    private int color;

    /**
     * Initialises a new factory with the specified context, bitmap cache and colour.
     *
     * @param context The context.
     * @param cache   The cache.
     * @param color   The colour.
     */
    public NoteKeyFactory(final Context context, final PianoKeyBitmapCache cache,
                          int color)
    {
        super(context, cache, false, true);
        this.color = color;
    }

    @Override
    public final PianoKey createKey(final Note note) {
        // Each key is a NoteKeyRenderer. Constructing one also resets the renderer's shared paints
        // to this colour.
        return new NoteKeyRenderer(context, note, cache, color);
    }
}
