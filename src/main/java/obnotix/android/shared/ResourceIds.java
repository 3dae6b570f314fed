/*
 * Holds fixed attribute id arrays and named indices into them, for reading styled attributes by
 * position.
 */
package obnotix.android.shared;

public final class ResourceIds {

	/** Styleable attribute arrays and the indices into them. */
	public static final class StyleIds {
		
	    public static final int[] AUTOFIT_ATTRS = new int[] {
	        2130969383,
	        2130969522,
	        2130969633
	    };
		/**
		 * Each AUTOFIT_ index names a position in AUTOFIT_ATTRS, so 0 to 2 cover its three
		 * entries; reordering the array means renumbering these.
		 */
		public static final int AUTOFIT_MIN_TEXT_SIZE = 0;
		public static final int AUTOFIT_PRECISION = 1;
		public static final int AUTOFIT_SIZE_TO_FIT = 2;

	    public static final int[] ATTRS_SECOND = new int[] {
	        2130968624,
	        2130968632,
	        2130968704,
	        2130968894,
	        2130968961,
	        2130969113,
	        2130969841
	    };
		/**
		 * SECOND_0 to SECOND_6 are plain positions 0 to 6 in the seven-entry ATTRS_SECOND, named
		 * only by number.
		 */
		public static final int SECOND_0 = 0;
		public static final int SECOND_1 = 1;
		public static final int SECOND_2 = 2;
		public static final int SECOND_3 = 3;
		public static final int SECOND_4 = 4;
		public static final int SECOND_5 = 5;
		public static final int SECOND_6 = 6;
		
		/**
		 * The seven TAB_BAR_ indices must match this array's seven positions.
		 */
		public static final int[] TAB_BAR_ATTRS = new int[] {
	        16842901,
	        16842903,
	        16842904,
	        2130969050,
	        2130969158,
	        2130969194,
	        2130969638
		};
		/**
		 * Reading TAB_BAR_ATTRS at TAB_BAR_LABELS, for example, takes the entry at position 5.
		 */
		public static final int TAB_BAR_TEXT_SIZE = 0;
		public static final int TAB_BAR_TEXT_STYLE = 1;
		public static final int TAB_BAR_SELECTED_COLOR = 2;
		public static final int TAB_BAR_INITIAL_TAB = 3;
		public static final int TAB_BAR_GAP = 4;
		public static final int TAB_BAR_LABELS = 5;
		public static final int TAB_BAR_UNSELECTED_COLOR = 6;
	}
}
