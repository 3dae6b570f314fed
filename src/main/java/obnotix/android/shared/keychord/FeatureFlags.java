/*
 * Exposes two boolean settings, statistics and the piano launcher icon, kept in the default
 * SharedPreferences through one BooleanPreference object each. Every getter and setter passes the
 * matching Kotlin property reference from propertyDelegates to its preference object. Both
 * preference objects are built during class initialisation, so KeyChordApp.appContext must already
 * be set when any member of this class is first touched.
 */
package obnotix.android.shared.keychord;

import android.preference.PreferenceManager;

import kotlin.jvm.internal.MutablePropertyReference0;
import kotlin.jvm.internal.MutablePropertyReference0Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class FeatureFlags {
    public static final FeatureFlags INSTANCE = new FeatureFlags();
    private FeatureFlags() {}

    /**
     * Reads the default SharedPreferences during class initialisation under key_enable_statistics,
     * so a null appContext at that moment fails here rather than in a later call.
     */
    private static final obnotix.android.shared.minipiano.preferences.BooleanPreference statisticsPreference = new obnotix.android.shared.minipiano.preferences.BooleanPreference(PreferenceManager.getDefaultSharedPreferences(KeyChordApp.appContext), "key_enable_statistics", true);

    public static obnotix.android.shared.minipiano.preferences.BooleanPreference getStatisticsPreference() {
        return statisticsPreference;
    }

    public static void setEnableStatistics(boolean enabled) {
        statisticsPreference.setValue(propertyDelegates[0], enabled);
    }

    public static boolean getEnableStatistics() {
        return (boolean)statisticsPreference.getValue(propertyDelegates[0]);
    }

    /**
     * Stored under key_launcher_icon_piano; the settings screen changes this flag and the
     * secondary launcher component in the same listener, which keeps the two in step.
     */
    private static final obnotix.android.shared.minipiano.preferences.BooleanPreference launcherIconPreference = new obnotix.android.shared.minipiano.preferences.BooleanPreference(PreferenceManager.getDefaultSharedPreferences(KeyChordApp.appContext), "key_launcher_icon_piano", true);

    public static void setEnablePianoLauncherIcon(boolean enabled) {
        launcherIconPreference.setValue(propertyDelegates[1], enabled);
    }

    public static boolean getEnablePianoLauncherIcon() {
        return (boolean)launcherIconPreference.getValue(propertyDelegates[1]);
    }

    /**
     * The order is a contract: index 0 must stay the enableStatistics reference and index 1 the
     * enablePianoLauncherIcon reference, because the accessors above select them by position.
     */
    private static KProperty<Object>[] propertyDelegates = new KProperty[] {Reflection.mutableProperty0((MutablePropertyReference0)(new MutablePropertyReference0Impl(FeatureFlags.class, "enableStatistics", "getEnableStatistics()Z", 0))), Reflection.mutableProperty0((MutablePropertyReference0)(new MutablePropertyReference0Impl(FeatureFlags.class, "enablePianoLauncherIcon", "getEnablePianoLauncherIcon()Z", 0)))};
}
