/*
 * Parses and holds one chord-spelling token made of up to two accidental signs followed by a
 * number. parse finds the first such token in its input and turns each sign into an Accidental
 * through Accidental.fromName, keeping the signs in order. getAccidentalSum adds their values once
 * and caches the total. toString, equals, hashCode and compareTo all work on the ordered signs
 * plus the number.
 */
package obnotix.apollo.base.pattern;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import obnotix.apollo.base.Accidental;

/**
 * A number preceded by at most two accidentals, such as "b3" or "#5".
 * The sum of the accidentals' values is taken into account.
 */
public final class SpellingElement implements Comparable {

    /**
     * Because parse uses find rather than a whole-string match, extra text is ignored: "x#5y"
     * yields "#5", and "###5" yields two sharps and 5 since the first sign is skipped.
     */
    private static Pattern PATTERN = Pattern.compile("([b#♭♯]{0,2})([0-9]+)");
    
	private ArrayList<Accidental> accidentals;
	private int number;
	
	private Integer accidentalSum;
    
    public final ArrayList<Accidental> getAccidentals() {
        return accidentals;
    }
    
    public final int getNumber() {
        return number;
    }
    
    @SuppressWarnings("boxing")
    public final int getAccidentalSum() {
        
        // Computed on the first call: "b#5" sums -1 + 1 = 0, and "bb3" sums -2.
        if(this.accidentalSum == null) {

            int result = 0;

            for(Accidental a : this.accidentals) {
                
                result += a.getValue();
                
            }

            this.accidentalSum = result;
        
        }
        
        return this.accidentalSum;
        
    }

    ///////////////////////////////////////////////////////////////

    // Construction
    
    
    private SpellingElement(ArrayList<Accidental> accidentals, int number) {
    	
    	this.accidentals = accidentals;
    	this.number = number;
    	
	}
	
	public static SpellingElement parse(String s) {
		    		
    		ArrayList<Accidental> accidentals = new ArrayList<Accidental>();
    		
            Matcher matcher = PATTERN.matcher(s);
            
            boolean found = matcher.find();
            
            if(found) {
            
        		String accidentalsPart = matcher.group(1);
        		
        		// Group 1 matches an empty string when there are no signs, so it is non-null after
        		// a successful find, and a length of 0 adds nothing.
        		if(accidentalsPart != null) {
        			
        			int accidentalsLength = accidentalsPart.length();
        			
        			if(accidentalsLength == 1) {
        				
        				accidentals.add(Accidental.fromName(accidentalsPart));
        				
        			}
        			
        			if(accidentalsLength == 2) {
        				
        				// Each character goes through fromName separately, and every character the
        				// pattern allows is a name or symbol of SHARP or FLAT, so fromName does
        				// not throw here.
        				accidentals.add(Accidental.fromName(accidentalsPart.substring(0, 1)));
        				
        				accidentals.add(Accidental.fromName(accidentalsPart.substring(1)));
        				
        			}
        			
        		}
        		
            }
            
            // Input with no digits fails find() and is rejected with IllegalArgumentException; a
            // number above Integer.MAX_VALUE throws NumberFormatException.
            String numberPart = found ? matcher.group(2) : null;
            
            if(numberPart != null) {

            	int number = Integer.parseInt(numberPart);
            	
            	return new SpellingElement(accidentals, number);
            	
            } else {
            	
            	throw new IllegalArgumentException("No valid SpellingElement input");
            	
            }
            	
	}

    ///////////////////////////////////////////////////////////////

    // Public methods

    @Override
    public final String toString() {
        
        String result = "";
        
        for(Accidental a : this.accidentals) {
            
            // Accidental.toString gives the Unicode symbol, so a token parsed from "b3" prints as
            // "♭3".
            result += a.toString();
            
        }
        
        result += this.number;
        
        return result;
        
    }
    
    @Override
    public final int hashCode() {
        
        final int prime = 31;
        int result = 1;
        result = prime * result + number;
        result = prime * result
                + ((accidentals == null) ? 0 : accidentals.hashCode());
        return result;
        
    }

    @Override
    public final boolean equals(Object obj) {
        
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SpellingElement other = (SpellingElement) obj;
        // Accidentals are compared as ordered lists, so "#b5" and "b#5" differ although both sums
        // are 0.
        if (number != other.number)
            return false;
        if (accidentals == null) {
            if (other.accidentals != null)
                return false;
        } else if (!accidentals.equals(other.accidentals))
            return false;
        return true;
        
    }
    
	@Override
	public final int compareTo(Object o) {
		
		SpellingElement obj = (SpellingElement)o;
		
		// Plain string order, so "10" sorts before "3" because '1' precedes '3'.
		return this.toString().compareTo(obj.toString());
		
	}
	
}
