package obnotix.apollo.base;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import obnotix.apollo.base.NoteLetter.NotationSystem;

/**
A class which represents the musical accidentals used
together with pitch classes.

Accidentals cannot be intantiated, they must be obtained through
one of their fields NATURAL (no accidental), SHARP or FLAT.
*/
public final class Accidental implements Comparable {
    
    ///////////////////////////////////////////////////////////////
    
    // Properties and fields
    
    /**
    All existing accidentals, each of them being a value object instance.
    */
    public static final Accidental NATURAL = new Accidental("", "", 0);
    /**
     * The value identifies the instance: equals, hashCode and compareTo use only it, so it must
     * stay distinct per constant.
     */
    public static final Accidental SHARP = new Accidental("#", "♯", 1);
    public static final Accidental FLAT = new Accidental("b", "♭", -1);
    /**
     * Lookup order for fromName and fromValue.
     */
    public static final ArrayList<Accidental> ALL = new ArrayList<Accidental>(Arrays.asList(
        Accidental.NATURAL, 
        Accidental.SHARP, 
        Accidental.FLAT));
    
    private String asciiName, symbol;
    private int value;

    /**
    @return The value of the accidental:
    - natural: 0;
    - sharp: 1;
    - flat: -1.
    */
    public final int getValue() {
        
        return this.value;
        
    }

    ///////////////////////////////////////////////////////////////

    // Construction and deconstruction

    /**
    Don't instantiate this class, but use one of its fields instead
    */
    private Accidental(String asciiName, String symbol, int value) {
        
        this.asciiName = asciiName;
        this.symbol = symbol;
        this.value = value;
        
    }

    ///////////////////////////////////////////////////////////////

    // Public methods

    /**
    This method allows for both inputting ascii and unicode
    in order to obtain the associated Accidental object.

    @param s The ascii name or the symbol of the accidental.

    @return The sign associated with the symbol; NATURAL in case the string is empty (""). 
    */
    public static Accidental fromName(String s) {
        
        // Either spelling matches, so "b" and "♭" both give FLAT. Anything else, including null or
        // a double sign like "bb", throws IllegalArgumentException.
        for(Accidental a : Accidental.ALL) {
            
            if(a.asciiName.equals(s)
            || a.symbol.equals(s)) {
                
                return a;
                
            }
            
        }

        throw new IllegalArgumentException("Geen geldige input voor een Sign");
        
    }    
    
    /**
     * Only -1, 0 and 1 map to an instance; e.g. 2 or -2 throws IllegalArgumentException.
     */
    public static Accidental fromValue(int i) {
        
        for(Accidental a : Accidental.ALL) {
            
            if(a.value == i) return a;
            
        }
        
        throw new IllegalArgumentException("Geen geldige value voor een Sign");
        
    }
    
    /**
    This class' $toString() outputs a symbol instead of an ascii-based string.
    
    @return The accidental's symbol
    */
    @Override
    public final String toString() {
        
        return this.symbol;
        
    }
    
    /**
     * Equal to the value, consistent with equals.
     */
    @Override
    public final int hashCode() {
        
        return this.value;
        
    }

    @Override
    public final boolean equals(Object obj) {
        
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Accidental other = (Accidental) obj;
        if (value != other.value)
            return false;
        return true;
        
    }

    /**
     * Orders FLAT < NATURAL < SHARP; a non-Accidental argument throws ClassCastException.
     */
    @Override
    public final int compareTo(Object arg0) {
        
        Accidental accidental = (Accidental) arg0;
        return Integer.valueOf(this.value).compareTo(
            accidental.value);
        
    }

    /**
    @param notationSystem
    @return The correct placement with regards to the placement of the object's pitch class for a specific notation
    system
    */
    public static int placementFor(NotationSystem notationSystem) {
        
        // Japanese, Korean and numerical notation put the sign before the name; every other
        // system, null included, gets AFTER.
        List<NotationSystem> preTextual = Arrays.asList(
            NotationSystem.JAPANESE,
            NotationSystem.KOREAN, 
            NotationSystem.NUMERICAL);
        
        return preTextual.contains(notationSystem) ?
            Placement.BEFORE :
            Placement.AFTER;
        
    }
    
    /**
    Placement of an accidental relative to the pitch class name, as int constants.
    */
    public static final class Placement {

        ///////////////////////////////////////////////////////////////
        
        // Properties and fields

        public static final int AFTER = 2, BEFORE = 1;
        private static final int[] VALUE_ARRAY = new int[]{1, 2};

        /**
         * Returns a copy so callers cannot alter the shared array; it holds BEFORE then AFTER.
         */
        public static int[] values() {
            
            return VALUE_ARRAY.clone();
            
        }

        ///////////////////////////////////////////////////////////////
        
        // Construction and deconstruction

        protected Placement() {
            
            
        }

        ///////////////////////////////////////////////////////////////

    }
    
}
