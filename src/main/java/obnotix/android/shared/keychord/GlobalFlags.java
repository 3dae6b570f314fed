package obnotix.android.shared.keychord;

import android.content.Context;

/**
 * Static holders. The flags start false and appContext null until assigned elsewhere.
 */
public final class GlobalFlags {
    public static boolean primaryFlag;
    public static boolean secondaryFlag;
    public static boolean tertiaryFlag;
    public static boolean quaternaryFlag;
    public static Context appContext;
}
