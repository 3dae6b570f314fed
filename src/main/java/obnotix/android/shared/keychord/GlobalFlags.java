package obnotix.android.shared.keychord;

import android.content.Context;

/**
 * Static holders. The flags start false and appContext null until assigned elsewhere.
 */
public final class GlobalFlags {
    public static boolean isFullVersion;
    public static boolean allChordsEnabled;
    /** Reverse chords, the staff view and the switch between modes. */
    public static boolean extraModesEnabled;
    public static boolean isLargeScreen;
    public static Context appContext;
}
