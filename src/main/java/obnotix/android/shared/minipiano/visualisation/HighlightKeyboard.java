/*
 * Builds the keys for a highlight layer over the small keyboard. It uses the secondary piano model
 * and wide-key setting, and each key is a KeyboardLayer view. Each key gets two translucent
 * overlay paints, one for black keys and one for white keys. Both share one RGB colour and differ
 * only in alpha.
 */
package obnotix.android.shared.minipiano.visualisation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import obnotix.android.shared.visualpiano.PianoSettings;
import obnotix.android.shared.visualpiano.abstracts.PianoKey;
import obnotix.android.shared.visualpiano.implementations.ConfigurablePianoKeyFactory;
import obnotix.android.shared.visualpiano.implementations.PianoKeyView;
import obnotix.android.shared.visualpiano.implementations.PianoModels;

public final class HighlightKeyboard extends ConfigurablePianoKeyFactory {
    public HighlightKeyboard(Context context) { super(context, PianoModels.secondaryPianoModel, true, PianoSettings.wideKeys); }

    @Override public final PianoKey createKey(final obnotix.apollo.base.Note note) {
        // Here lies the implementation for our small highlighting keyboard layer.
        final PianoKeyView keyView = new KeyboardLayer(this.context, note, this.cache);

        // Highlight brush init
        final Paint overlayBlackPaint = new Paint(), overlayWhitePaint = new Paint();

        // Translucency
        final int alpha = Color.parseColor("#CC" + "FF9900");
        // Only the red, green and blue channels of the parsed colour are used, so its own alpha
        // prefix is replaced. Black keys get alpha 180 and white keys get 220 out of 255, which
        // makes white-key highlights the more opaque of the two.
        overlayBlackPaint.setColor(Color.argb(180, Color.red(alpha), Color.green(alpha), Color.blue(alpha)));
        overlayWhitePaint.setColor(Color.argb(220, Color.red(alpha), Color.green(alpha), Color.blue(alpha)));

        keyView.setBlackPaint(overlayBlackPaint);
        keyView.setWhitePaint(overlayWhitePaint);

        return keyView;
    }
}
