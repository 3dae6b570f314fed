/*
 * Supplies a PianoKeyView with drawable resource ids. The key face is chosen from the note's
 * letter, the highlighted and pressed flags and the tiny flag, and the base image from the tiny
 * flag alone. Both ids come from overridden hooks; the constructor only passes its arguments to
 * PianoKeyView.
 */
package obnotix.android.shared.visualpiano.implementations;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import obnotix.android.keychord.R;
import obnotix.android.shared.visualpiano.abstracts.PianoKeyBitmapCache;
import obnotix.apollo.base.Note;
import obnotix.apollo.base.NoteLetter;

public class KeyDrawableSet extends PianoKeyView {

    public KeyDrawableSet(Context context, @NonNull Note note, @NonNull PianoKeyBitmapCache sharedModel, boolean tiny) {

        super(context, note, sharedModel, tiny);
    }

    @Override
    @DrawableRes
    protected final int getKeyDrawableId()
    {
        // Black keys get no face image here; a letter outside A to G also ends with -1.
        if (this.isBlackKey)
            return -1;

        final boolean useAlt = this.highlighted;

        final Note noteRef = this.getNote();

        @NonNull final NoteLetter letter = noteRef.getNoteName().getLetter();

        // Two alternate faces exist: a highlighted A uses the left-A image and a pressed C uses
        // the plain white image. A C that is only highlighted, or an A that is only pressed, falls
        // to the normal per-letter image below.
        if ((useAlt && letter == NoteLetter.letterA) ||
                (this.pressed && letter == NoteLetter.letterC))
        {
            if (letter == NoteLetter.letterA)
                return this.tiny
                        ? R.drawable.new_left_a_tiny
                        : R.drawable.new_left_a;

            if (letter == NoteLetter.letterC)

                return this.tiny
                        ? R.drawable.new_white_tiny
                        : R.drawable.new_white;
        }
        else {

            // Each natural letter has its own image in a tiny and a regular size, and the tiny
            // flag picks between them.
            if (letter == NoteLetter.letterA)
                return this.tiny
                        ? R.drawable.new_a_tiny
                        : R.drawable.new_a;

            if (letter == NoteLetter.letterB)
                return this.tiny
                        ? R.drawable.new_b_tiny
                        : R.drawable.new_b;

            if (letter == NoteLetter.letterC)
                return this.tiny
                        ? R.drawable.new_c_tiny
                        : R.drawable.new_c;

            if (letter == NoteLetter.letterD)
                return this.tiny
                        ? R.drawable.new_d_tiny
                        : R.drawable.new_d;

            if (letter == NoteLetter.letterE)
                return this.tiny
                        ? R.drawable.new_e_tiny
                        : R.drawable.new_e;

            if (letter == NoteLetter.letterF)
                return this.tiny
                        ? R.drawable.new_f_tiny
                        : R.drawable.new_f;

            if (letter == NoteLetter.letterG)
                return this.tiny
                        ? R.drawable.new_g_tiny
                        : R.drawable.new_g;
        }

        return -1;
    }

    @Override
    @DrawableRes
    protected final int getBottomDrawableId()
    {
        return this.tiny
                ? R.drawable.new_bottom_tiny
                : R.drawable.new_bottom;
    }
}
