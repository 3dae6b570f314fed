/*
 * Compares strings so that runs of digits order by numeric size rather than character by
 * character, with NATURAL as the shared case-insensitive instance. Arguments are compared through
 * toString(), leading spaces and zeros before each step are skipped, and text outside numbers
 * compares by char value.
 */
package obnotix.util;

import java.util.Comparator;

/**
 * Example:<br/>
	Hello 2 World<br/>
	Hello 3 World<br/>
	Hello 6 World<br/>
	Hello 12 World<br/>
	Hello 20 World<br/>
* 
*/

public final class NaturalOrderComparator implements Comparator
{
    private boolean ignoreCase = false;

    public final static Comparator NATURAL;
    
    static {
    	new NaturalOrderComparator(false);
    	NATURAL = new NaturalOrderComparator(true);
    }

    private NaturalOrderComparator(boolean ignoreCase)
    {
    	super();
        this.ignoreCase = ignoreCase;
    }

    @Override
    public final int compare(Object o1, Object o2)
    {
        // Null arguments throw here, since toString() is called on them.
        String s1 = o1.toString();
        String s2 = o2.toString();
        
		if (ignoreCase) {
			s1 = s1.toLowerCase();
			s2 = s2.toLowerCase();
		}
        
        int ia = 0;
        int ib = 0;
        
        while (true)
        {
            // A NUL character stands for the end of a string throughout the loop.
            char ca = ia < s1.length() ? s1.charAt(ia) : '\0';
            char cb = ib < s2.length() ? s2.charAt(ib) : '\0';

            // skip leading spaces and zeros, counting the zeros
            int zerosA = 0;
            // A space resets the zero count, so only zeros after the last space are counted.
            while (Character.isSpaceChar(ca) || ca == '0')
            {
                if (ca == '0')
                    zerosA++;
                else
                    zerosA = 0;
                ia++;
                ca = ia < s1.length() ? s1.charAt(ia) : '\0';
            }

            int zerosB = 0;
            while (Character.isSpaceChar(cb) || cb == '0')
            {
                if (cb == '0')
                    zerosB++;
                else
                    zerosB = 0;
                ib++;
                cb = ib < s2.length() ? s2.charAt(ib) : '\0';
            }

            // both at a number: the longer run of digits wins, else the first differing digit
            if (Character.isDigit(ca) && Character.isDigit(cb))
            {
                // Digit runs compare by length first: "Hello 2 World" against "Hello 12 World"
                // sees 2 beat 1 first, but the shorter run ends first, so bias becomes -1 and "2"
                // sorts before "12".
                String s3 = s1.substring(ia);
                String s4 = s2.substring(ib);
                int pa = 0;
                int pb = 0;
                int bias = 0;

                while (true)
                {
                    char da = pa < s3.length() ? s3.charAt(pa) : '\0';
                    char db = pb < s4.length() ? s4.charAt(pb) : '\0';

                    if (!Character.isDigit(da) && !Character.isDigit(db))
                        break;
                    if (!Character.isDigit(da))
                    {
                        bias = -1;
                        break;
                    }
                    if (!Character.isDigit(db))
                    {
                        bias = 1;
                        break;
                    }
                    if (da < db)
                    {
                        if (bias == 0)
                            bias = -1;
                    } else if (da > db)
                    {
                        if (bias == 0)
                            bias = 1;
                    } else if (da == '\0' && db == '\0')
                    {
                        break;
                    }
                    pa++;
                    pb++;
                }
                // Equal runs leave bias at 0, and the outer loop goes on one char at a time.
                if (bias != 0)
                    return bias;
            }

            // Skipped zeros only break a tie at the very end: "a0" against "a" counts one zero,
            // returns 1 and puts "a" first.
            if (ca == '\0' && cb == '\0')
                return zerosA - zerosB;
            if (ca < cb)
                return -1;
            if (ca > cb)
                return 1;
            
            ia++;
            ib++;
        }
    }
}
