/*
 * Fills the two shared key-bitmap caches, regular and tiny. It decodes each white-key image, the
 * two outer-key images and the base image at sizes derived from the screen. loadBitmaps computes
 * the sizes and calls loadKeyImages once per cache. It then marks the loader done, so later calls
 * do nothing.
 */
package obnotix.android.shared.visualpiano.implementations.loading;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

import obnotix.android.shared.region.ErrorLogger;
import obnotix.android.shared.visualpiano.PianoSettings;
import obnotix.android.shared.visualpiano.abstracts.PianoKeyBitmapCache;
import obnotix.android.shared.visualpiano.implementations.NewStylePianoKey;
import obnotix.android.shared.visualpiano.implementations.PianoModels;
import obnotix.android.shared.visualpiano.implementations.SparseBitmapCache;
import obnotix.apollo.base.Accidental;
import obnotix.apollo.base.Note;
import obnotix.apollo.voicing.NoteInterpolator;

public final class KeyBitmapLoader {
    private final Context context;

    public KeyBitmapLoader(final Context context)
    {
        this.context = context;
    }

    private boolean loaded;

    public final synchronized void loadBitmaps()
    {
        // Loads only when PianoSettings.wideKeys is on. The method is synchronized, so concurrent
        // calls on one loader cannot both pass the loaded check.
        if (!this.loaded && PianoSettings.wideKeys)
        {
            final int heightPixels =
                    this.context.getResources()
                            .getDisplayMetrics().heightPixels;

            final int widthPixels =
                    this.context.getResources()
                            .getDisplayMetrics().widthPixels;

            // Taking the shorter and longer screen sides gives the same sizes in portrait and
            // landscape.
            final int min = Math.min(heightPixels, widthPixels);
            final int max = Math.max(heightPixels, widthPixels);

            PianoKeyBitmapCache cache = PianoModels.primaryPianoModel;

            // Regular key width: with a 1080-pixel short side, 1080 × 0.85 / 4.75 × 2 ≈ 386.5,
            // truncated to 386; the height is the full short side.
            final int den =
                    (int)((float)min * 0.85F / 4.75F * 2.0F);

            final int resH = min;

            this.loadKeyImages(false,
                    (SparseBitmapCache)cache, den, resH);

            // Tiny size with integer division: a 1920 × 1080 screen gives 1920 / 44 = 43 pixels
            // wide and 1080 / 4 = 270 high.
            final int resXS = max / 44;
            final int resYS = min / 4;

            cache = PianoModels.secondaryPianoModel;

            this.loadKeyImages(true,  (SparseBitmapCache)
                    cache, resXS, resYS);

            // Set even when loadKeyImages logged an exception, since that method catches its own
            // failures.
            this.loaded = true;
        }
    }

    private void loadKeyImages(final boolean isTiny,
                               final SparseBitmapCache                    cache,
                               final int resX,
                               final int resY)
    {
        try
        {
            Note
                    n = Note.parse("C4"),

                    m = Note.parse("B4");

            List<Note> naturalNotes = NoteInterpolator.interpolate(n, m);

            // Only the natural notes between C4 and B4 are kept, each giving the image for its
            // letter.
            naturalNotes = CollectionsKt.filter(naturalNotes,
                    (e) -> Objects.equals(e.getNoteName().getAccidental(), Accidental.NATURAL));

            for (Note note : naturalNotes)
            {
                final int id =
                        NewStylePianoKey.resolveKeyDrawable(
                                note.getNoteName().getLetter(), false, false, isTiny);

                final Bitmap bitmap = NewStylePianoKey.decodeScaledBitmap(
                        this.context.getResources(), id, resX, resY);

                bitmap.getHeight();
                bitmap.getWidth();

                // Stored with false; the two outer keys below are stored with true.
                cache.putBitmap(note, bitmap, false);
            }

            /*
                Outermost keys of the keyboard.
            */
            Note
                    w0 = Note.parse("A0"),

                    w1 = Note.parse("C8");

            // A0 and C8 pass different flag pairs to resolveKeyDrawable, so the lowest and highest
            // keys get their own images.
            final int rawId1 = NewStylePianoKey.resolveKeyDrawable(
                    w0.getNoteName().getLetter(), true, false, isTiny);

            final int rawId2 = NewStylePianoKey.resolveKeyDrawable(
                    w1.getNoteName().getLetter(), false, true, isTiny);

            final Bitmap
                    black = NewStylePianoKey.decodeScaledBitmap(
                            this.context.getResources(), rawId1, resX, resY),

                    white = NewStylePianoKey.decodeScaledBitmap(
                            this. context.getResources(), rawId2, resX, resY);

            cache.putBitmap(w0, black, true);
            cache.putBitmap(w1, white, true);

            /*
                Base.
            */
            final int rawId =
                    NewStylePianoKey.getBottomDrawable(isTiny);

            cache.setDefaultBitmap(NewStylePianoKey.decodeScaledBitmap(
                    this.context.getResources(), rawId, resX, resY));
        }
        catch (final Exception exception)
        {
            // On failure the exception is logged and the cache keeps whatever was stored before
            // it.
            ErrorLogger.logException(exception);
        }
    }
}
