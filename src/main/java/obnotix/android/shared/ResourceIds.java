package obnotix.android.shared;

public final class ResourceIds {

	/** Styleable attribute arrays and the indices into them. */
	public static final class StyleIds {
		
	    /**
	     * Each index constant is a position in the array above it, so inserting or reordering an
	     * entry shifts every later index. Values are kept ascending.
	     */
	    public static final int[] ATTRS_FIRST = new int[] {
	        2130969383,
	        2130969522,
	        2130969633
	    };
		public static final int FIRST_0 = 0;
		public static final int FIRST_1 = 1;
		public static final int FIRST_2 = 2;

	    /**
	     * SECOND_0 to SECOND_6 must match this array's seven positions.
	     */
	    public static final int[] ATTRS_SECOND = new int[] {
	        2130968624,
	        2130968632,
	        2130968704,
	        2130968894,
	        2130968961,
	        2130969113,
	        2130969841
	    };
		public static final int SECOND_0 = 0;
		public static final int SECOND_1 = 1;
		public static final int SECOND_2 = 2;
		public static final int SECOND_3 = 3;
		public static final int SECOND_4 = 4;
		public static final int SECOND_5 = 5;
		public static final int SECOND_6 = 6;
		
		/**
		 * THIRD_0 to THIRD_6 must match this array's seven positions.
		 */
		public static final int[] ATTRS_THIRD = new int[] {
	        16842901,
	        16842903,
	        16842904,
	        2130969050,
	        2130969158,
	        2130969194,
	        2130969638
		};
		public static final int THIRD_0 = 0;
		public static final int THIRD_1 = 1;
		public static final int THIRD_2 = 2;
		public static final int THIRD_3 = 3;
		public static final int THIRD_4 = 4;
		public static final int THIRD_5 = 5;
		public static final int THIRD_6 = 6;
	}
}
