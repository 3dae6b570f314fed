/*
 * Gives the app one typed place to read and write its persisted settings, all kept in the default
 * SharedPreferences of the context passed in. The constructor builds one delegate per setting,
 * each bound to a storage key and a default. Every getter and setter forwards to its delegate
 * together with the property reference at a fixed index of the static properties array. The typed
 * delegates convert values to and from their stored form, such as enums by constant name and
 * accidentals by integer value. The two zoom settings bypass the delegates: they read raw ints and
 * fall back to a count derived from the screen size when nothing is stored.
 */
package obnotix.android.shared.minipiano.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import obnotix.android.shared.minipiano.fragments.redesign2018.settings.FileListFragment;
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.KeyboardLayoutMode;
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.SortOrder;
import obnotix.android.shared.minipiano.songs.SongSortOrder;
import obnotix.apollo.base.Accidental;
import obnotix.apollo.base.NoteLetter;

/**
 * Each accessor below passes properties[n] with a hardcoded n, so inserting or reordering an array
 * entry shifts every later index; getTuning, for example, depends on tuning staying at position
 * 34.
 */
public final class AppPreferences {
    // Property references handed to the preference delegates, indexed in declaration order
    private static KProperty<?>[] properties = {
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "primaryInstrumentNumber",
                    "getPrimaryInstrumentNumber()I", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "secondaryInstrumentNumber", "getSecondaryInstrumentNumber()I", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "lastModeUsed", "getLastModeUsed()Ljava/lang/String;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "useLegacyKeyDesign", "getUseLegacyKeyDesign()Z", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "currentScrollPercentage", "getCurrentScrollPercentage()F", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "currentScrollPercentageDualBottom", "getCurrentScrollPercentageDualBottom()F", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "currentScrollPercentageDualTop", "getCurrentScrollPercentageDualTop()F", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "currentScrollPercentageAutoScroll", "getCurrentScrollPercentageAutoScroll()F", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "shouldDisplayOctaveLabel", "getShouldDisplayOctaveLabel()Z", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "labelSign", "getLabelSign()Lumito/apollo/base/Sign;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "ShouldDisplayWhiteKeylabels", "getShouldDisplayWhiteKeylabels()Z", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "ShouldDisplayBlackKeylabels", "getShouldDisplayBlackKeylabels()Z", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "songSpeed", "getSongSpeed()I", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "labelLocalization",
                    "getLabelLocalization()Lumito/apollo/base/Letter$LocalizedOption;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "transposeHeight", "getTransposeHeight()I", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "shouldTransposeLabels", "getShouldTransposeLabels()Z", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "shouldLabelMiddleC", "getShouldLabelMiddleC()Z", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "isAutoSustainEnabled", "isAutoSustainEnabled()Z", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "isAutoSustainEnabledForMidi", "isAutoSustainEnabledForMidi()Z", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "lastUsedSong", "getLastUsedSong()Ljava/lang/String;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "metronomeBPM", "getMetronomeBPM()I", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "isScrollLock", "isScrollLock()Z", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "isInterfaceLock", "isInterfaceLock()Z", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "midiShareIgnoreCount", "getMidiShareIgnoreCount()I", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "defaultExportType",
                    "getDefaultExportType()Lumito/android/shared/minipiano/fragments/redesign2018/settings/RecordingsFragment$ExportType;",
                    0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "isMuted", "isMuted()Z", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "recordingsSortAsc", "getRecordingsSortAsc()Z", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "songsSortAsc", "getSongsSortAsc()Z", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "recordingsSortType",
                    "getRecordingsSortType()Lumito/android/shared/minipiano/fragments/redesign2018/settings/RecordingsSortType;",
                    0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "songsSortType",
                    "getSongsSortType()Lumito/android/shared/minipiano/songs/SortType;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "showBluetoothWarning", "getShowBluetoothWarning()Z", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "longPressLockToastShown", "getLongPressLockToastShown()I", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "expandedTouchArea", "getExpandedTouchArea()Z", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "keepScreenOn", "getKeepScreenOn()Z", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "tuning", "getTuning()I", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "instrumentSettingsSubTab", "getInstrumentSettingsSubTab()I", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "singleKeyboardInstrumentOption",
                    "getSingleKeyboardInstrumentOption()Lumito/android/shared/minipiano/fragments/redesign2018/settings/InstrumentOption;",
                    0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "dualKeyboardInstrumentOption",
                    "getDualKeyboardInstrumentOption()Lumito/android/shared/minipiano/fragments/redesign2018/settings/InstrumentOption;",
                    0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "voiceSplitPoint", "getVoiceSplitPoint()I", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "didRecordFirstAppStart", "getDidRecordFirstAppStart()Z", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "didShowSamsungDialog", "getDidShowSamsungDialog()Z", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "didAgreeChinaPolicy", "getDidAgreeChinaPolicy()Z", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "didShowBasuriDialog", "getDidShowBasuriDialog()Z", 0))};

    //region DI VARIABLES

    private final Context context;
    /**
     * This single store is shared by every delegate and by the zoom accessors, so all key strings
     * in the constructor must stay distinct; two settings given the same key would overwrite each
     * other.
     */
    private final SharedPreferences preferences;
    //endregion

    //region MODEL STATES

    /**
     * This number is the number representing an instrument to play, specifically for
     * Keyboard #1.
     */
    private final IntPreference primaryInstrumentNumberPreference;

    /**
     * This number is the number representing an instrument to play, specifically for
     * Keyboard #2.
     */
    private final IntPreference secondaryInstrumentNumberPreference;

    /**
     * Use this to store the last used mode so that when the user turns off
     * the app, it saves and remembers the last mode used.
     */
    private final StringPreference lastModeUsedPreference;

    /**
     * Models whether the keyboard uses the legacy key UI or not.
     *
     * @default false
     */
    private final BooleanPreference useLegacyKeyDesignPreference;

    /**
     * Model for scroll percentage of the keyboard.
     */
    private final FloatPreference currentScrollPercentagePreference;

    /**
     * Model for scroll percentage of bottom keyboard
     * Used for Dual Mode Only
     */
    private final FloatPreference currentScrollPercentageDualBottomPreference;

    /**
     * Model for scroll percentage of top keyboard
     * Used for Dual Mode Only
     */
    private final FloatPreference currentScrollPercentageDualTopPreference;

    /**
     * Model for scroll percentage of the auto scroll mode
     */
    private final FloatPreference currentScrollPercentageAutoScrollPreference;

    /**
     * Models whether the octave key label should be shown.
     *
     * @default false
     */
    private final BooleanPreference shouldDisplayOctaveLabelPreference;

    /**
     * Models the sign of the currently selected label.
     *
     * @default Accidental.NATURAL
     */
    private final SignPreference labelSignPreference;

    /**
     * Models the visibility of white key labels.
     *
     * @default false
     */
    private final BooleanPreference shouldDisplayWhiteKeylabelsPreference;

    /**
     * Models the visibility of black key labels.
     *
     * @default false
     */
    private final BooleanPreference shouldDisplayBlackKeylabelsPreference;

    /**
     * Models the song speed.
     *
     * @default 100
     */
    private final IntPreference songSpeedPreference;

    /**
     * Models the localization of the labels.
     *
     * @default NONE
     */
    private final EnumPreference<NoteLetter.NotationSystem> labelLocalizationPreference;

    /**
     * Models the transposition height.
     *
     * @default 0
     */
    private final IntPreference transposeHeightPreference;

    /**
     * Models whether the labels are transposed.
     *
     * @default true
     */
    private final BooleanPreference shouldTransposeLabelsPreference;

    /**
     * Should we output labels on middle C?
     */
    private final BooleanPreference shouldLabelMiddleCPreference;

    /**
     * Models auto sustain.
     *
     * @default true
     */
    private final BooleanPreference autoSustainEnabledPreference;

    /**
     * Models auto sustain for MIDI.
     *
     * @default false
     */
    private final BooleanPreference autoSustainEnabledForMidiPreference;

    /**
     * Models the last used song.
     *
     * @default null
     */
    private final NullableStringPreference lastUsedSongPreference;

    /**
     * Models the Metronome BPM.
     *
     * @default 100
     */
    private final IntPreference metronomeBPMPreference;

    /**
     * Models the Scroll Lock
     *
     * @default false
     */
    private final BooleanPreference scrollLockPreference;

    /**
     * If the interface is locked or not.
     *
     * @default false
     */
    private final BooleanPreference interfaceLockPreference;

    /**
     * Midi Share Dialog Ignore Count
     */
    private final IntPreference midiShareIgnoreCountPreference;

    /**
     * Default Export Type
     */
    private final EnumPreference<FileListFragment.ExportType> defaultExportTypePreference;

    /**
     * If we are muted
     */
    private final BooleanPreference mutedPreference;

    /**
     * If recordings are sorted by ASC order
     */
    private final BooleanPreference recordingsSortAscPreference;

    /**
     * If songs are sorted by ASC order
     */
    private final BooleanPreference songsSortAscPreference;

    /**
     * Standard Sort Options for recording
     */
    private final EnumPreference<SortOrder> recordingsSortTypePreference;

    /**
     * Standard Sort Options for songs
     */
    private final EnumPreference<SongSortOrder> songsSortTypePreference;

    /**
     * Whether the bluetooth warning dialog should be shown
     */
    private final BooleanPreference showBluetoothWarningPreference;

    /**
     * How many times the long press lock toast has been shown
     */
    private final IntPreference longPressLockToastShownPreference;

    /**
     * Use an expanded touch area for notes.
     */
    private final BooleanPreference expandedTouchAreaPreference;

    /**
     * The Keep Screen On feature
     */
    private final BooleanPreference keepScreenOnPreference;

    /**
     * Value for tuning in Hz
     */
    private final IntPreference tuningPreference;

    /**
     * Last saved index for the Instrument Settings screen
     */
    private final IntPreference instrumentSettingsSubTabPreference;

    /**
     * Stores the users preferred instrument option for single keyboard mode
     */
    private final EnumPreference<KeyboardLayoutMode> singleKeyboardInstrumentOptionPreference;

    /**
     * Stores the users preferred instrument option for dual keyboard mode
     */
    private final EnumPreference<KeyboardLayoutMode> dualKeyboardInstrumentOptionPreference;

    /**
     * The voice split point
     */
    private final IntPreference voiceSplitPointPreference;

    /**
     * Did record first app start
     */
    private final BooleanPreference didRecordFirstAppStartPreference;

    /**
     * Did show Samsung Dialog
     */
    private final BooleanPreference didShowSamsungDialogPreference;

    /**
     * Did user agree to Chinese Policy
     */
    private BooleanPreference chinaPolicyAcceptedPreference;
    /**
     * The constructor assigns this field the very same delegate object as
     * chinaPolicyAcceptedPreference, so both fields read and write the one key
     * china_policy_accepted.
     */
    private final BooleanPreference didAgreeChinaPolicyPreference;

    /**
     * We did show the Basuri dialog
     */
    private final BooleanPreference didShowBasuriDialogPreference;
    //endregion

    public AppPreferences(Context context) {
        // Kept for getContext and for the display metrics that getKeyZoom and getDualKeyZoom use
        // when no zoom has been stored.
        this.context = context;

        // Resolved once here; every delegate built below receives this same store instance.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // The key strings tie stored data to a setting: renaming one leaves existing values under
        // the old key, and the setting falls back to its default, here 1001 for the primary
        // instrument and 9 for the secondary.
        primaryInstrumentNumberPreference = new IntPreference(preferences, "key_imn", 1001);
        secondaryInstrumentNumberPreference = new IntPreference(preferences, "key_imn2", 9);
        lastModeUsedPreference = new StringPreference(preferences, "key_last_mode_used", "multi");
        useLegacyKeyDesignPreference = new BooleanPreference(preferences, "use_legacy_graphics", false);
        // FloatPreference takes no default argument and its constructor fixes 0.5, so all four
        // scroll positions read 0.5 until one is saved.
        currentScrollPercentagePreference = new FloatPreference(preferences, "key_scroll_percentage_1");
        currentScrollPercentageDualBottomPreference = new FloatPreference(preferences, "key_scroll_percentage_dual_bottom");
        currentScrollPercentageDualTopPreference = new FloatPreference(preferences, "key_scroll_percentage_dual_top");
        currentScrollPercentageAutoScrollPreference = new FloatPreference(preferences, "key_scroll_percentage_auto_scroll");
        shouldDisplayOctaveLabelPreference = new BooleanPreference(preferences, "key_label_octave", false);
        // SignPreference supplies its own key, key_label_sign, so only the default is passed here;
        // the accidental is persisted as its integer value.
        labelSignPreference = new SignPreference(preferences, Accidental.NATURAL);
        shouldDisplayWhiteKeylabelsPreference = new BooleanPreference(preferences, "key_labels_white", false);
        shouldDisplayBlackKeylabelsPreference = new BooleanPreference(preferences, "key_labels_black", false);
        songSpeedPreference = new IntPreference(preferences, "key_song_speed_2", 100);
        // Enum-backed settings store the constant's name, so renaming a constant in NotationSystem
        // or in the other enums below makes a saved name fail to parse in Enum.valueOf.
        labelLocalizationPreference = new EnumPreference<>(preferences, "key_label_localization",
                NoteLetter.NotationSystem.NONE, NoteLetter.NotationSystem.class);
        transposeHeightPreference = new IntPreference(preferences, "key_transpose_height", 0);
        shouldTransposeLabelsPreference = new BooleanPreference(preferences, "key_transpose_labels", true);
        shouldLabelMiddleCPreference = new BooleanPreference(preferences, "key_label_middle_c", false);
        autoSustainEnabledPreference = new BooleanPreference(preferences, "key_autosustain", true);
        autoSustainEnabledForMidiPreference = new BooleanPreference(preferences, "key_autosustain_midi", false);
        // null is the default, so getLastUsedSong returns null until a song is saved, and again
        // after null is written, because putString with null removes the key.
        lastUsedSongPreference = new NullableStringPreference(preferences, "key_last_used_song", null);
        metronomeBPMPreference = new IntPreference(preferences, "key_metronome_bpm", 100);
        scrollLockPreference = new BooleanPreference(preferences, "key_scroll_lock", false);
        interfaceLockPreference = new BooleanPreference(preferences, "key_interface_lock", false);
        // Counters such as this one and longPressLockToastShown start at 0; the class only stores
        // them, and any counting happens through the get and set pair.
        midiShareIgnoreCountPreference = new IntPreference(preferences, "key_ignore_midi", 0);
        defaultExportTypePreference = new EnumPreference<>(preferences, "key_export_format",
                FileListFragment.ExportType.MP3, FileListFragment.ExportType.class);
        mutedPreference = new BooleanPreference(preferences, "key_mute", false);
        // Both sort directions start ascending, stored under separate keys for recordings and
        // songs.
        recordingsSortAscPreference = new BooleanPreference(preferences, "key_recordings_sort_asc", true);
        songsSortAscPreference = new BooleanPreference(preferences, "key_songs_sort_asc", true);
        recordingsSortTypePreference = new EnumPreference<>(preferences, "key_recordings_sort_type",
                SortOrder.Title, SortOrder.class);
        songsSortTypePreference = new EnumPreference<>(preferences, "key_songs_sort_type",
                SongSortOrder.Title, SongSortOrder.class);
        // Starts true; dismissBluetoothWarning is the only method here that writes this key, and
        // it writes false.
        showBluetoothWarningPreference = new BooleanPreference(preferences, "key_bluetooth_warning", true);
        longPressLockToastShownPreference = new IntPreference(preferences, "key_longpress_lock_toast_count", 0);
        expandedTouchAreaPreference = new BooleanPreference(preferences, "key_touch_area_expanded", false);
        keepScreenOnPreference = new BooleanPreference(preferences, "key_keepscreenon", true);
        // Tuning defaults to 440 and is held as an int, so only whole-hertz values can be stored.
        tuningPreference = new IntPreference(preferences, "key_tuning", 440);
        instrumentSettingsSubTabPreference = new IntPreference(preferences, "key_instrument_settings_sub_tab", 0);
        // Single and dual keyboard options share the KeyboardLayoutMode enum but keep separate
        // keys and separate defaults, Single and PerKeyboard.
        singleKeyboardInstrumentOptionPreference = new EnumPreference<>(preferences, "key_single_keyboard_voicing",
                KeyboardLayoutMode.Single, KeyboardLayoutMode.class);
        dualKeyboardInstrumentOptionPreference = new EnumPreference<>(preferences, "key_dual_keyboard_voicing",
                KeyboardLayoutMode.PerKeyboard, KeyboardLayoutMode.class);
        voiceSplitPointPreference = new IntPreference(preferences, "key_voice_split_point", 60);
        // Flag keys such as key_used and key_samsung_reviews carry names unrelated to their
        // accessors, so trace stored data by these strings rather than by field names.
        didRecordFirstAppStartPreference = new BooleanPreference(preferences, "key_used", false);
        didShowSamsungDialogPreference = new BooleanPreference(preferences, "key_samsung_reviews", false);
        chinaPolicyAcceptedPreference = new BooleanPreference(preferences, "china_policy_accepted", false);
        // Aliases the delegate built on the line above instead of making a second one over the
        // same key; this line must stay after that assignment, or it would copy a still-null
        // field.
        didAgreeChinaPolicyPreference = chinaPolicyAcceptedPreference;
        // This flag is also reached through the preset-dialog methods at the end of the class.
        didShowBasuriDialogPreference = new BooleanPreference(preferences, "basuri_quicksetup_shown", false);
    }

    /**
     * Returns the same Context given to the constructor, which this object keeps referenced for
     * its whole lifetime.
     */
    public final Context getContext() {
        return context;
    }

    public final void setPrimaryInstrumentNumber(int value) {
        // Boxes the int because the delegate's write path takes an Object; properties[0] is the
        // primaryInstrumentNumber reference.
        primaryInstrumentNumberPreference.setValue(properties[0], Integer.valueOf(value));
    }

    public final int getPrimaryInstrumentNumber() {
        // The delegate hands back a boxed value, unboxed through Number.intValue;
        // IntPreference.readStored falls back to 1001 when key_imn is absent.
        return ((Number) primaryInstrumentNumberPreference.getValue(properties[0])).intValue();
    }

    public final void setSecondaryInstrumentNumber(int value) {
        secondaryInstrumentNumberPreference.setValue(properties[1], Integer.valueOf(value));
    }

    public final int getSecondaryInstrumentNumber() {
        // Same pattern as the primary instrument, on key_imn2 with default 9 and index 1.
        return ((Number) secondaryInstrumentNumberPreference.getValue(properties[1])).intValue();
    }

    public final void setLastModeUsed(String value) {
        // Forwards the string unchanged to the StringPreference at index 2; any checks on the
        // value belong to that class.
        lastModeUsedPreference.setValue(properties[2], value);
    }

    public final String getLastModeUsed() {
        return (String) lastModeUsedPreference.getValue(properties[2]);
    }

    public final void setUseLegacyKeyDesign(boolean value) {
        useLegacyKeyDesignPreference.setValue(properties[3], Boolean.valueOf(value));
    }

    public final boolean getUseLegacyKeyDesign() {
        // The Boolean cast is auto-unboxed, so a null from the delegate would throw
        // NullPointerException; BooleanPreference.readStored passes a primitive default, false
        // here, so a missing key still yields a value.
        return (Boolean) useLegacyKeyDesignPreference.getValue(properties[3]);
    }

    //region VARIABLE MODELS

    public final int getKeyZoom() {
        // -1 marks that no zoom has been stored; because only -1 is checked, calling
        // setKeyZoom(-1) returns the setting to the screen-derived value.
        int keys = preferences.getInt("key_zoom", -1);

        if (keys != -1) {
            return keys;
        }

        // The fallback is recomputed on every call and never written back, so it follows the
        // current display metrics until setKeyZoom stores a value.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // Taking the larger and the smaller side, rather than width and height, gives the same
        // answer in portrait and in landscape.
        int width = Math.max(dm.widthPixels, dm.heightPixels);

        int minScreenDimen = Math.min(dm.widthPixels, dm.heightPixels);

        // The divisor is pixels per key, 0.85 of the short side over 4.75; on a 1920 by 1080
        // screen that is 918 / 4.75, about 193.26, and 1920 / 193.26, about 9.93, rounds up to 10
        // keys.
        int keysShown = (int) Math.ceil(width / (minScreenDimen * 0.85f / 4.75f));

        return keysShown;
    }

    public final void setKeyZoom(int newValue) {
        // Writes the count directly with apply, outside the delegate mechanism; getKeyZoom returns
        // any stored int other than -1 unchanged.
        preferences.edit().putInt("key_zoom", newValue).apply();
    }

    /**
     * Uses its own key, key_zoom_dual, with the same -1 sentinel as getKeyZoom, so single and dual
     * zoom are saved independently.
     */
    public final int getDualKeyZoom() {
        int keys = preferences.getInt("key_zoom_dual", -1);

        if (keys != -1) return keys;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        int width = Math.max(dm.widthPixels, dm.heightPixels);

        int minScreenDimen = Math.min(dm.widthPixels, dm.heightPixels);

        // Here 0.85 of the short side is halved and then divided by 4, giving narrower keys than
        // getKeyZoom: on 1920 by 1080, 918 / 2 / 4 = 114.75 pixels, and 1920 / 114.75, about
        // 16.73, rounds up to 17 keys.
        int keysShown = (int) Math.ceil(width / (((minScreenDimen * 0.85f) / 2f) / 4f));

        return keysShown;
    }

    public final void setDualKeyZoom(int newValue) {
        // As with setKeyZoom, writing -1 brings back the computed fallback.
        preferences.edit().putInt("key_zoom_dual", newValue).apply();
    }

    //endregion

    public final void setCurrentScrollPercentage(float value) {
        // The four scroll positions use indices 4 to 7 and separate keys, so the single, dual
        // bottom, dual top and auto-scroll views each keep their own position.
        currentScrollPercentagePreference.setValue(properties[4], Float.valueOf(value));
    }

    public final float getCurrentScrollPercentage() {
        return ((Number) currentScrollPercentagePreference.getValue(properties[4])).floatValue();
    }

    public final void setCurrentScrollPercentageDualBottom(float value) {
        currentScrollPercentageDualBottomPreference.setValue(properties[5], Float.valueOf(value));
    }

    public final float getCurrentScrollPercentageDualBottom() {
        return ((Number) currentScrollPercentageDualBottomPreference.getValue(properties[5])).floatValue();
    }

    public final void setCurrentScrollPercentageDualTop(float value) {
        currentScrollPercentageDualTopPreference.setValue(properties[6], Float.valueOf(value));
    }

    public final float getCurrentScrollPercentageDualTop() {
        return ((Number) currentScrollPercentageDualTopPreference.getValue(properties[6])).floatValue();
    }

    public final void setCurrentScrollPercentageAutoScroll(float value) {
        currentScrollPercentageAutoScrollPreference.setValue(properties[7], Float.valueOf(value));
    }

    public final float getCurrentScrollPercentageAutoScroll() {
        return ((Number) currentScrollPercentageAutoScrollPreference.getValue(properties[7])).floatValue();
    }

    public final void setShouldDisplayOctaveLabel(boolean value) {
        shouldDisplayOctaveLabelPreference.setValue(properties[8], Boolean.valueOf(value));
    }

    public final boolean getShouldDisplayOctaveLabel() {
        return (Boolean) shouldDisplayOctaveLabelPreference.getValue(properties[8]);
    }

    public final void setLabelSign(Accidental value) {
        // SignPreference.writeStored calls getValue on the accidental, so a null argument throws
        // NullPointerException there.
        labelSignPreference.setValue(properties[9], value);
    }

    public final Accidental getLabelSign() {
        // Accidental.fromValue rebuilds the sign from the stored int; when key_label_sign is
        // absent, NATURAL's integer value is read instead.
        return (Accidental) labelSignPreference.getValue(properties[9]);
    }

    public final void setShouldDisplayWhiteKeylabels(boolean value) {
        // White and black key labels are independent flags under separate keys, both off by
        // default.
        shouldDisplayWhiteKeylabelsPreference.setValue(properties[10], Boolean.valueOf(value));
    }

    public final boolean getShouldDisplayWhiteKeylabels() {
        return (Boolean) shouldDisplayWhiteKeylabelsPreference.getValue(properties[10]);
    }

    public final void setShouldDisplayBlackKeylabels(boolean value) {
        shouldDisplayBlackKeylabelsPreference.setValue(properties[11], Boolean.valueOf(value));
    }

    public final boolean getShouldDisplayBlackKeylabels() {
        return (Boolean) shouldDisplayBlackKeylabelsPreference.getValue(properties[11]);
    }

    public final void setSongSpeed(int value) {
        songSpeedPreference.setValue(properties[12], Integer.valueOf(value));
    }

    public final int getSongSpeed() {
        return ((Number) songSpeedPreference.getValue(properties[12])).intValue();
    }

    public final void setLabelLocalization(NoteLetter.NotationSystem value) {
        // EnumPreference.writeStored calls name() on the value, so it needs a non-null constant.
        labelLocalizationPreference.setValue(properties[13], value);
    }

    public final NoteLetter.NotationSystem getLabelLocalization() {
        // If the saved name matches no NotationSystem constant, Enum.valueOf throws
        // IllegalArgumentException rather than returning the NONE default.
        return (NoteLetter.NotationSystem) labelLocalizationPreference.getValue(properties[13]);
    }

    public final void setTransposeHeight(int value) {
        // Any int is accepted; nothing between here and putInt checks a range.
        transposeHeightPreference.setValue(properties[14], Integer.valueOf(value));
    }

    public final int getTransposeHeight() {
        return ((Number) transposeHeightPreference.getValue(properties[14])).intValue();
    }

    public final void setShouldTransposeLabels(boolean value) {
        shouldTransposeLabelsPreference.setValue(properties[15], Boolean.valueOf(value));
    }

    public final boolean getShouldTransposeLabels() {
        return (Boolean) shouldTransposeLabelsPreference.getValue(properties[15]);
    }

    public final void setShouldLabelMiddleC(boolean value) {
        shouldLabelMiddleCPreference.setValue(properties[16], Boolean.valueOf(value));
    }

    public final boolean getShouldLabelMiddleC() {
        return (Boolean) shouldLabelMiddleCPreference.getValue(properties[16]);
    }

    public final void setAutoSustainEnabled(boolean value) {
        // Auto sustain is kept as two independent flags, this one defaulting to true and the MIDI
        // one to false; setting one never changes the other.
        autoSustainEnabledPreference.setValue(properties[17], Boolean.valueOf(value));
    }

    public final boolean isAutoSustainEnabled() {
        return (Boolean) autoSustainEnabledPreference.getValue(properties[17]);
    }

    public final void setAutoSustainEnabledForMidi(boolean value) {
        autoSustainEnabledForMidiPreference.setValue(properties[18], Boolean.valueOf(value));
    }

    public final boolean isAutoSustainEnabledForMidi() {
        return (Boolean) autoSustainEnabledForMidiPreference.getValue(properties[18]);
    }

    public final void setLastUsedSong(String value) {
        // null is accepted and, through putString, removes the key, so the next read yields the
        // null default.
        lastUsedSongPreference.setValue(properties[19], value);
    }

    public final String getLastUsedSong() {
        // May return null, both before any song is saved and after null was written, so callers
        // must handle null.
        return (String) lastUsedSongPreference.getValue(properties[19]);
    }

    public final void setMetronomeBPM(int value) {
        metronomeBPMPreference.setValue(properties[20], Integer.valueOf(value));
    }

    public final int getMetronomeBPM() {
        return ((Number) metronomeBPMPreference.getValue(properties[20])).intValue();
    }

    public final void setScrollLock(boolean value) {
        scrollLockPreference.setValue(properties[21], Boolean.valueOf(value));
    }

    public final boolean isScrollLock() {
        // Scroll lock and interface lock live under separate keys; setting one leaves the other
        // untouched.
        return (Boolean) scrollLockPreference.getValue(properties[21]);
    }

    public final void setInterfaceLock(boolean value) {
        interfaceLockPreference.setValue(properties[22], Boolean.valueOf(value));
    }

    public final boolean isInterfaceLock() {
        return (Boolean) interfaceLockPreference.getValue(properties[22]);
    }

    public final int getMidiShareIgnoreCount() {
        return ((Number) midiShareIgnoreCountPreference.getValue(properties[23])).intValue();
    }

    public final void setMidiShareIgnoreCount(int value) {
        midiShareIgnoreCountPreference.setValue(properties[23], Integer.valueOf(value));
    }

    public final FileListFragment.ExportType getDefaultExportType() {
        // Defaults to MP3 and reads through Enum.valueOf on FileListFragment.ExportType, so a
        // stored name that is no longer a constant throws here as well.
        return (FileListFragment.ExportType) defaultExportTypePreference.getValue(properties[24]);
    }

    public final void setDefaultExportType(FileListFragment.ExportType value) {
        defaultExportTypePreference.setValue(properties[24], value);
    }

    public final boolean isMuted() {
        return (Boolean) mutedPreference.getValue(properties[25]);
    }

    public final void setMuted(boolean value) {
        mutedPreference.setValue(properties[25], Boolean.valueOf(value));
    }

    public final boolean getRecordingsSortAsc() {
        return (Boolean) recordingsSortAscPreference.getValue(properties[26]);
    }

    public final void setRecordingsSortAsc(boolean value) {
        recordingsSortAscPreference.setValue(properties[26], Boolean.valueOf(value));
    }

    public final boolean getSongsSortAsc() {
        return (Boolean) songsSortAscPreference.getValue(properties[27]);
    }

    public final void setSongsSortAsc(boolean value) {
        songsSortAscPreference.setValue(properties[27], Boolean.valueOf(value));
    }

    public final SortOrder getRecordingsSortType() {
        // Recordings sort with SortOrder while songs sort with SongSortOrder; both default to
        // Title but are kept under different keys and indices, 28 and 29.
        return (SortOrder) recordingsSortTypePreference.getValue(properties[28]);
    }

    public final void setRecordingsSortType(SortOrder value) {
        recordingsSortTypePreference.setValue(properties[28], value);
    }

    public final SongSortOrder getSongsSortType() {
        return (SongSortOrder) songsSortTypePreference.getValue(properties[29]);
    }

    public final void setSongsSortType(SongSortOrder value) {
        songsSortTypePreference.setValue(properties[29], value);
    }

    public final boolean getShowBluetoothWarning() {
        // True until dismissBluetoothWarning runs, and false afterwards for as long as the stored
        // key remains.
        return (Boolean) showBluetoothWarningPreference.getValue(properties[30]);
    }

    public final void dismissBluetoothWarning() {
        // No value-taking setter exists for this flag, so this class can only turn the warning
        // off, never back on.
        showBluetoothWarningPreference.setValue(properties[30], Boolean.FALSE);
    }

    public final int getLongPressLockToastShown() {
        // The class stores whatever int it is given, so an increment means reading here and then
        // writing the new count through setLongPressLockToastShown.
        return ((Number) longPressLockToastShownPreference.getValue(properties[31])).intValue();
    }

    public final void setLongPressLockToastShown(int value) {
        longPressLockToastShownPreference.setValue(properties[31], Integer.valueOf(value));
    }

    public final boolean getExpandedTouchArea() {
        return (Boolean) expandedTouchAreaPreference.getValue(properties[32]);
    }

    public final void setExpandedTouchArea(boolean value) {
        expandedTouchAreaPreference.setValue(properties[32], Boolean.valueOf(value));
    }

    public final boolean getKeepScreenOn() {
        return (Boolean) keepScreenOnPreference.getValue(properties[33]);
    }

    public final void setKeepScreenOn(boolean value) {
        keepScreenOnPreference.setValue(properties[33], Boolean.valueOf(value));
    }

    public final int getTuning() {
        return ((Number) tuningPreference.getValue(properties[34])).intValue();
    }

    public final void setTuning(int value) {
        // As with the other int settings, no bounds are checked before the value reaches putInt.
        tuningPreference.setValue(properties[34], Integer.valueOf(value));
    }

    public final int getInstrumentSettingsSubTab() {
        // Holds a tab index as a plain int; nothing here checks it against the number of tabs.
        return ((Number) instrumentSettingsSubTabPreference.getValue(properties[35])).intValue();
    }

    public final void setInstrumentSettingsSubTab(int value) {
        instrumentSettingsSubTabPreference.setValue(properties[35], Integer.valueOf(value));
    }

    public final KeyboardLayoutMode getSingleKeyboardInstrumentOption() {
        return (KeyboardLayoutMode) singleKeyboardInstrumentOptionPreference.getValue(properties[36]);
    }

    public final void setSingleKeyboardInstrumentOption(KeyboardLayoutMode value) {
        singleKeyboardInstrumentOptionPreference.setValue(properties[36], value);
    }

    public final KeyboardLayoutMode getDualKeyboardInstrumentOption() {
        return (KeyboardLayoutMode) dualKeyboardInstrumentOptionPreference.getValue(properties[37]);
    }

    public final void setDualKeyboardInstrumentOption(KeyboardLayoutMode value) {
        dualKeyboardInstrumentOptionPreference.setValue(properties[37], value);
    }

    public final int getVoiceSplitPoint() {
        // Defaults to 60 and is stored exactly as given, with no bounds check in this class.
        return ((Number) voiceSplitPointPreference.getValue(properties[38])).intValue();
    }

    public final void setVoiceSplitPoint(int value) {
        voiceSplitPointPreference.setValue(properties[38], Integer.valueOf(value));
    }

    /**
     * Reads the key_used flag, which is false until markDidRecordFirstAppStart has run.
     */
    public final boolean isDidRecordFirstAppStart() {
        return (Boolean) didRecordFirstAppStartPreference.getValue(properties[39]);
    }

    public final void markDidRecordFirstAppStart() {
        // Only ever writes TRUE, so once marked the flag stays set; nothing in this class clears
        // it.
        didRecordFirstAppStartPreference.setValue(properties[39], Boolean.TRUE);
    }

    public final boolean isDidShowBasuriDialog() {
        // Uses index 42; the entries at 40 and 41 belong to the Samsung dialog and China policy
        // properties.
        return (Boolean) didShowBasuriDialogPreference.getValue(properties[42]);
    }

    public final void markDidShowBasuriDialog() {
        // Like markDidRecordFirstAppStart, a one-way switch to true.
        didShowBasuriDialogPreference.setValue(properties[42], Boolean.TRUE);
    }

    //region SAME VALUES UNDER THE NAMES THEIR CALLERS USE

    public final boolean isUseLegacyKeyDesign() { return getUseLegacyKeyDesign(); }
    /**
     * These methods forward to the accessors above, so both spellings share one delegate and one
     * key, and a default or key changed in the constructor affects both.
     */
    public final boolean isRecordingsSortAsc() { return getRecordingsSortAsc(); }
    public final boolean isSongsSortAsc() { return getSongsSortAsc(); }
    public final boolean isShowBluetoothWarning() { return getShowBluetoothWarning(); }
    public final boolean isExpandedTouchArea() { return getExpandedTouchArea(); }
    public final boolean isKeepScreenOn() { return getKeepScreenOn(); }
    public final boolean getDidRecordFirstAppStart() { return isDidRecordFirstAppStart(); }
    /**
     * The preset dialog names map onto the Basuri dialog flag, key basuri_quicksetup_shown, so
     * marking through either name sets both.
     */
    public final boolean isDidShowPresetDialog() { return isDidShowBasuriDialog(); }
    public final void markDidShowPresetDialog() { markDidShowBasuriDialog(); }
    //endregion
}
