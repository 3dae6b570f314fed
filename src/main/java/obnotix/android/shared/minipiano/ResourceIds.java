package obnotix.android.shared.minipiano;

/**
 * Attribute id arrays, each paired with index constants that must match the positions in its
 * array.
 */
public final class ResourceIds { public ResourceIds() { } public static final class StyleableAttrs { public StyleableAttrs() { } public static final int[] pairAttrIds = obnotix.android.keychord.R.styleable.AboutItemView; public static final int pairFirstIndex = obnotix.android.keychord.R.styleable.AboutItemView_summary; public static final int pairSecondIndex = obnotix.android.keychord.R.styleable.AboutItemView_title; public static final int[] singleAttrIds = { 2130969369 }; public static final int singleIndex = 0; public static final int[] tripleAttrIds = obnotix.android.keychord.R.styleable.SettingView; public static final int tripleFirstIndex = obnotix.android.keychord.R.styleable.SettingView_checked; public static final int tripleSecondIndex = obnotix.android.keychord.R.styleable.SettingView_summary; public static final int tripleThirdIndex = obnotix.android.keychord.R.styleable.SettingView_title; } }
