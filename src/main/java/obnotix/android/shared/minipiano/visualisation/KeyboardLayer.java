/*
 * A piano key view that draws nothing of its own. It renders no key bitmap and draws only its
 * overlay, so a layer of these keys shows only highlights over whatever lies beneath.
 */
package obnotix.android.shared.minipiano.visualisation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import obnotix.android.shared.visualpiano.abstracts.PianoKeyBitmapCache;
import obnotix.android.shared.visualpiano.implementations.PianoKeyView;

public final class KeyboardLayer extends PianoKeyView {
    public KeyboardLayer(final Context context, final obnotix.apollo.base.Note note, final PianoKeyBitmapCache bitmapCache) { super(context, note, bitmapCache, true); }

    @Override protected final void renderBitmap(final Rect rect) {
        // Nothing to render; only the overlay is drawn.
    }

    @Override public final void drawOverlay(Canvas canvas) {
        super.drawOverlay(canvas);
    }

    /**
     * Drawing is reduced to the overlay alone, so the normal key drawing never runs for this
     * layer.
     */
    @Override public final void draw(final Canvas canvas) {
        super.drawOverlay(canvas);
    }
}
