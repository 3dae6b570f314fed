/*
 * Reads and writes app settings in the default SharedPreferences of KeyChordApp.appContext and
 * caches several of them in static fields after the first read. The four help flags, the IMN
 * value, the slashed-inversion setting and the last used tabs are cached; the reverse feedback,
 * enharmonics, clef and note-name getters read preferences on every call. Setters that own a cache
 * update it before writing with apply(), so later reads see the new value at once. The class also
 * holds plain static state, such as noteMode and several helper objects, that other code assigns.
 */
package obnotix.android.shared.keychord;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;

import obnotix.android.keychord.R;
import obnotix.android.shared.keychord.modes.ReverseDictionary;
import obnotix.apollo.base.Accidental;
import obnotix.apollo.base.NoteLetter.NotationSystem;

public final class KeyChordPrefs {
    /**
     * Interval modes are int constants rather than an enum, and values() lists pitchClass (1)
     * before componentInterval (2).
     */
    public static final class IntervalMode {
        public static final int componentInterval = 2;
        public static final int pitchClass = 1;

        /**
         * values() hands out a clone of this array, so a caller that edits the returned array
         * cannot change the shared order.
         */
        private static final int[] intervalValues = {pitchClass, componentInterval};

        public static int[] values() {
            return intervalValues.clone();
        }

        protected IntervalMode() {
        }
    }

    /** Current interval mode. Defaults to pitch class */
    public static int noteMode = IntervalMode.pitchClass;

    public static String defaultString = "";

    /**
     * null means not read yet; after the first isNormalInfoShown call this holds the stored flag,
     * which is false when the key is absent, and later calls skip preferences.
     */
    private static Boolean normalInfoShown;

    public static boolean isNormalInfoShown() {
        if (normalInfoShown == null) {
            normalInfoShown =
                    PreferenceManager
                            .getDefaultSharedPreferences(
                                    KeyChordApp.appContext)
                            .getBoolean(
                                    ("key_normal_info_message_shown"),
                                    false);
        }

        return normalInfoShown;
    }

    /**
     * Sets the cache and stores true; this class has no method that clears the flag again.
     */
    public static void markNormalInfoShown() {
        normalInfoShown = true;
        PreferenceManager
                .getDefaultSharedPreferences(KeyChordApp.appContext)
                .edit()
                .putBoolean(("key_normal_info_message_shown"), true)
                .apply();
    }

    /**
     * Same lazy cache pattern as normalInfoShown, stored under key_reverse_info_message_shown; the
     * scale and staff flags below follow it too.
     */
    private static Boolean reverseInfoShown;

    public static boolean isReverseInfoShown() {
        if (reverseInfoShown == null) {
            reverseInfoShown =
                    PreferenceManager
                            .getDefaultSharedPreferences(
                                    KeyChordApp.appContext)
                            .getBoolean(
                                    ("key_reverse_info_message_shown"),
                                    false);
        }

        return reverseInfoShown;
    }

    public static void markReverseInfoShown() {
        reverseInfoShown = true;
        PreferenceManager
                .getDefaultSharedPreferences(KeyChordApp.appContext)
                .edit()
                .putBoolean(("key_reverse_info_message_shown"), true)
                .apply();
    }

    private static Boolean scaleHelpShown;

    public static boolean isScaleHelpShown() {
        if (scaleHelpShown == null) {
            scaleHelpShown =
                    PreferenceManager
                            .getDefaultSharedPreferences(
                                    KeyChordApp.appContext)
                            .getBoolean(
                                    ("key_scale_help_message_shown"),
                                    false);
        }

        return scaleHelpShown;
    }

    public static void markScaleHelpShown() {
        scaleHelpShown = true;
        PreferenceManager
                .getDefaultSharedPreferences(KeyChordApp.appContext)
                .edit()
                .putBoolean(("key_scale_help_message_shown"), true)
                .apply();
    }

    private static Boolean staffHelpShown;

    public static boolean isStaffHelpShown() {
        if (staffHelpShown == null) {
            staffHelpShown =
                    PreferenceManager
                            .getDefaultSharedPreferences(
                                    KeyChordApp.appContext)
                            .getBoolean(
                                    ("key_staff_help_message_shown"),
                                    false);
        }

        return staffHelpShown;
    }

    public static void markStaffHelpShown() {
        staffHelpShown = true;
        PreferenceManager
                .getDefaultSharedPreferences(KeyChordApp.appContext)
                .edit()
                .putBoolean(("key_staff_help_message_shown"), true)
                .apply();
    }


    private static Integer cachedImn;

    public static obnotix.android.shared.keychord.inversion.ChordInversion chordSettings;

    public static obnotix.android.shared.keychord.inversion.ScaleInversion modeSettings;
    public static obnotix.libraries.libscalar.model.NamedScale scalarHelper;
    public static obnotix.android.shared.keychord.labels.ChordLabeler dictionaryHolder;

    /**
     * Reads key_imn only once, taking 1001 when the key is absent, and keeps the result; nothing
     * in this class resets cachedImn, so a later change to the stored value is not seen.
     */
    public static int getImn() {
        if (cachedImn == null) {
            cachedImn =
                    PreferenceManager
                            .getDefaultSharedPreferences(KeyChordApp.appContext)
                            .getInt("key_imn", 1001);
        }

        return ((Integer) cachedImn).intValue();
    }

    /**
     * Maps the stored string to a ReverseDictionary.Mode constant, with Selection used when the
     * key is unset, and "No" maps to Never.
     */
    public static int getReverseAudioFeedback() {
        String key = KeyChordApp.appContext.getString(R.string.key_reverse_audio_feedback);
        String value = PreferenceManager
            .getDefaultSharedPreferences(KeyChordApp.appContext)
            .getString(key, "Selection");
        if (value.equals("No")) {
            return ReverseDictionary.Mode.Never;
        }
        if (value.equals("Selection")) {
            return ReverseDictionary.Mode.Selection;
        }
        if (value.equals("Always")) {
            return ReverseDictionary.Mode.Always;
        }
        // Any other stored string, for example "Sometimes", also falls back to Never.
        return ReverseDictionary.Mode.Never;
    }

    /**
     * Unset defaults to "sharp"; the comparison ignores letter case, so "Sharp" gives SHARP while
     * "flat" or any other value gives FLAT.
     */
    public static Accidental getEnharmonics() {
        String key = KeyChordApp.appContext.getString(R.string.key_enharmonics);
        String value = PreferenceManager
            .getDefaultSharedPreferences(KeyChordApp.appContext)
            .getString(key, "sharp");
        Accidental fallback = Accidental.FLAT;

        if (value.toLowerCase().equals("sharp")) {
            fallback = Accidental.SHARP;
        }

        return fallback;
    }

    private static Boolean slashedInversionsShown;

    /**
     * Cached until resetSlashedChordInversions runs, and true when the key is unset;
     * Preferences.onPause resets it so a change made on the settings screen is read again by the
     * next call.
     */
    public static boolean isSlashedChordInversions() {
        if (slashedInversionsShown == null) {
            Context context = KeyChordApp.appContext;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            boolean slashedInversionSetting =
                prefs.getBoolean(
                    context.getString(R.string.key_chords_display_slashed_chord_inversions), true);
            slashedInversionsShown = slashedInversionSetting;
        }

        return slashedInversionsShown;
    }

    /**
     * Clearing the cache to null makes the next isSlashedChordInversions call read the stored
     * value again.
     */
    public static void resetSlashedChordInversions() {
        slashedInversionsShown = null;
    }

    /**
     * The clef is stored by enum name and restored with valueOf, so a stored string that is not a
     * Clef constant name makes valueOf throw IllegalArgumentException; unset gives Treble.
     */
    public static obnotix.android.sonata.notation.Notation.Clef getDefaultClef() {
        return obnotix.android.sonata.notation.Notation.Clef.valueOf(PreferenceManager
            .getDefaultSharedPreferences(KeyChordApp.appContext)
            .getString(("key_default_clef"), obnotix.android.sonata.notation.Notation.Clef.Treble.name()));
    }

    public static void setDefaultClef(obnotix.android.sonata.notation.Notation.Clef clef) {
        PreferenceManager
            .getDefaultSharedPreferences(KeyChordApp.appContext)
            .edit()
            .putString(("key_default_clef"), clef.name())
            .apply();
    }

    /**
     * Unset gives NONE; the settings screen stores NotationSystem.name() values, which valueOf
     * parses back, while any other string would throw IllegalArgumentException.
     */
    public static NotationSystem getNoteNames() {
        String pref =
            PreferenceManager
                .getDefaultSharedPreferences(
                    KeyChordApp.appContext)
                .getString(
                    KeyChordApp.appContext.getString(R.string.key_note_names),
                    NotationSystem.NONE.name());
        return NotationSystem.valueOf(pref);
    }

    /**
     * In-memory mirror of the last_used_tab_<key> values, filled on the first read of each key and
     * on every write.
     */
    private static HashMap<String, Integer> lastUsedTabs = new HashMap<>();

    /**
     * @param key The key used to get the stored value.
     * @return the tab stored, or 0 if unavailable.
     */
    public static int getLastUsedTab(String key) {
        // A cached entry is returned without touching preferences, and a null entry comes back as
        // 0.
        if (lastUsedTabs.containsKey(key)) {
            Integer value = lastUsedTabs.get(key);
            if (value == null) {
                return 0;
            } else {
                return value;
            }
        }

        // Not in local map, fetch
        int tab = PreferenceManager
            .getDefaultSharedPreferences(KeyChordApp.appContext)
            .getInt("last_used_tab_" + key, 0);
        // Example: key "chords" reads last_used_tab_chords, giving 0 if absent, and caches the
        // result so the next call for "chords" skips the preferences.
        lastUsedTabs.put(key, tab);
        return tab;
    }

    /**
     * Stores a last used tab
     *
     * @param key The key used to store a value.
     * @param tab The tab to store.
     */
    public static void setLastUsedTab(String key, int tab) {
        // The cache is updated before the asynchronous apply(), so getLastUsedTab returns the new
        // tab at once.
        lastUsedTabs.put(key, tab);
        PreferenceManager
            .getDefaultSharedPreferences(KeyChordApp.appContext)
            .edit()
            .putInt("last_used_tab_" + key, tab)
            .apply();
    }
}
