package obnotix.android.shared;

import obnotix.android.keychord.R;

/** Raw resources of the fonts shipped with the app. */
public final class FontResources {

    public static final int frutiger_bold = R.raw.frutiger_bold;

    public static final int frutiger_roman = R.raw.frutiger_roman;

    private FontResources() {
    }
}
