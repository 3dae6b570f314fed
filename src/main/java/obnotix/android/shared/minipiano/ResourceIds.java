/*
 * Attribute id arrays for groups of one, two and three attributes, each with index constants
 * naming every attribute's position in its array.
 */
package obnotix.android.shared.minipiano;

/**
 * Each index must match element order; for example, tripleSecondIndex 1 picks the second id in
 * tripleAttrIds.
 */
public final class ResourceIds { public ResourceIds() { } public static final class StyleableAttrs { public StyleableAttrs() { } public static final int[] pairAttrIds = { 2130968579, 2130968580 }; public static final int pairFirstIndex = 0; public static final int pairSecondIndex = 1; public static final int[] singleAttrIds = { 2130969369 }; public static final int singleIndex = 0; public static final int[] tripleAttrIds = { 2130968760, 2130969679, 2130969816 }; public static final int tripleFirstIndex = 0; public static final int tripleSecondIndex = 1; public static final int tripleThirdIndex = 2; } }
