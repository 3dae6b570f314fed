/*
 * Joins list elements with a separator placed only between them.
 */
package obnotix.util;

import java.util.ArrayList;
import java.util.Iterator;

public final class TextJoiner {

	/** Joins an array list of text with a separator. */
	public static String join(String separator, ArrayList fileNames) {
		if (fileNames != null) {
			Iterator it = fileNames.iterator();
			if (it.hasNext()) {
        		// Elements pass through String.valueOf, so null elements become "null"; a null or
        		// empty list gives "".
        		StringBuilder sb = new StringBuilder(String.valueOf(it.next()));
        		while (it.hasNext())
        			sb.append(separator).append(it.next());
        		return sb.toString();
			}
		}
		return "";
	}
}
