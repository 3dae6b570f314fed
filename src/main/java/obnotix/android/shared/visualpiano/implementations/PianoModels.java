package obnotix.android.shared.visualpiano.implementations;

import obnotix.android.shared.visualpiano.abstracts.PianoKeyBitmapCache;

public final class PianoModels {

    // Bitmap cache for the regular key images.
    public static PianoKeyBitmapCache
            primaryPianoModel = null;

    // Bitmap cache for the tiny key images.
    public static PianoKeyBitmapCache
            secondaryPianoModel = null;

    static {
        // Both caches are built when the class first loads, so neither field is null on first
        // access.
        primaryPianoModel = new SparseBitmapCache();
        secondaryPianoModel = new SparseBitmapCache();
    }
}
