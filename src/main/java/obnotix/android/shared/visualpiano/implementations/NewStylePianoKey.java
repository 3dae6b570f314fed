package obnotix.android.shared.visualpiano.implementations;

import android.content.Context;

import obnotix.android.keychord.R;
import obnotix.android.shared.visualpiano.abstracts.PianoKeyBitmapCache;
import obnotix.android.shared.visualpiano.implementations.views.KeyLabelFontSynchronizer;
import obnotix.apollo.base.Note;
import obnotix.apollo.base.NoteLetter;

/**
 * Same as LabeledPianoKey except that body images come from the "new_" drawable set.
 */
public final class NewStylePianoKey extends LabeledPianoKey {
    public NewStylePianoKey(
            Context context, Note note,
            PianoKeyBitmapCache bitmapCache,
            BitmapCache bitmapCache2,
            KeyLabelFontSynchronizer labelSynchronizer
    ) {
        super(
                context,
                note,
                bitmapCache,
                bitmapCache2,
                labelSynchronizer
        );
    }

    /**
     * A highlighted A or a pressed C gets its alternate image; every other case takes the
     * per-letter image, and tiny selects the small variant. Example: letter C, pressed, not tiny
     * gives new_white, while a highlighted but unpressed C gives new_c. Returns -1 when the letter
     * matches none of A to G.
     */
    public static int resolveKeyDrawable(NoteLetter letter, boolean highlighted, boolean pressed, boolean tiny) {
        int assetId = -1;
        if ((highlighted && letter == NoteLetter.letterA) || (pressed && letter == NoteLetter.letterC)) {
            if (letter == NoteLetter.letterA) {
                assetId = (tiny ?
                        R.drawable.new_left_a_tiny :
                        R.drawable.new_left_a);
            } else if (letter == NoteLetter.letterC) {
                assetId = (tiny ?
                        R.drawable.new_white_tiny :
                        R.drawable.new_white);
            }
        } else {
            if (letter == NoteLetter.letterA) {
                assetId = (tiny ? R.drawable.new_a_tiny : R.drawable.new_a);
            } else if (letter == NoteLetter.letterB) {
                assetId = (tiny ? R.drawable.new_b_tiny : R.drawable.new_b);
            } else if (letter == NoteLetter.letterC) {
                assetId = (tiny ? R.drawable.new_c_tiny : R.drawable.new_c);
            } else if (letter == NoteLetter.letterD) {
                assetId = (tiny ? R.drawable.new_d_tiny : R.drawable.new_d);
            } else if (letter == NoteLetter.letterE) {
                assetId = (tiny ? R.drawable.new_e_tiny : R.drawable.new_e);
            } else if (letter == NoteLetter.letterF) {
                assetId = (tiny ? R.drawable.new_f_tiny : R.drawable.new_f);
            } else if (letter == NoteLetter.letterG) {
                assetId = (tiny ? R.drawable.new_g_tiny : R.drawable.new_g);
            }
        }
        return assetId;
    }

    /**
     * Static form of the bottom choice, for callers without a key instance.
     */
    public static int getBottomDrawable(boolean tiny) {
        if (tiny) {
            return R.drawable.new_bottom_tiny;
        } else {
            return R.drawable.new_bottom;
        }
    }

    /**
     * Passes the key's own letter, highlighted, pressed and tiny fields to resolveKeyDrawable.
     */
    @Override
    protected final int getKeyDrawableId() {
        // Keys for which isBlackKey holds have no upper drawable.
        if (this.isBlackKey) {
            return -1;
        }

        return resolveKeyDrawable(
                this.getNote().getPitchClass().getLetter(),
                highlighted,
                pressed,
                tiny
        );
    }

    @Override
    protected final int getBottomDrawableId() {
        // Makes the same choice as getBottomDrawable.
        if (this.tiny) {
            return R.drawable.new_bottom_tiny;
        }
        else {
            return R.drawable.new_bottom;
        }
    }
}
