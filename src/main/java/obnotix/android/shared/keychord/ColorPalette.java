/*
 * Holds two shared colour constants as packed ARGB ints, and parses four note names in a static
 * block when the class is first loaded.
 */
package obnotix.android.shared.keychord;

import android.graphics.Color;

import obnotix.apollo.base.Note;

public final class ColorPalette {
    static {
        Note.parse("C4");
        Note.parse("C5");
        Note.parse("C2");
        Note.parse("C7");
    }

    public static final int greenColor = Color.rgb(153, 204, 51);
    public static final int orangeColor = Color.parseColor("#FF9900");
}
