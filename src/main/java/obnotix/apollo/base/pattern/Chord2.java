/*
 * Describes a chord by a label, a pitch text and one or more spellings, the first being the main
 * one and the rest aliases. The pitch text is parsed into a ChordPattern only when getNote,
 * getPattern, getIntervals or toString first needs it. The result is cached in one field that all
 * four share. Ordering compares the "label: pattern" strings from toString.
 */
package obnotix.apollo.base.pattern;

import java.util.ArrayList;

public final class Chord2 implements Comparable {

    ///////////////////////////////////////////////////////////////
    
    // Properties
    
    private ArrayList<Spelling> spellings = new ArrayList<Spelling>();

    private String label, pitchText;

    private ChordPattern note;
    
    @Override
    public final int compareTo(Object o) {
        
        Chord2 obj = (Chord2)o;
        return this.toString().compareTo(
           obj.toString()); 

    }

    public final ArrayList<Spelling> getSpellings() {
        return spellings;
    }
    
    public final Spelling getFirstSpelling() {
        
        // Every constructor adds one spelling, so index 0 exists unless a caller empties the list
        // returned by getSpellings, which is the live internal list.
        return this.spellings.get(0);
        
    }
    
    public final String getLabel() {
        return label;
    }

    public final ChordPattern getNote() {
        
        if(note == null) {
            
            note = ChordPattern.parse(pitchText);
            
        }
    
        return note;
        
    }

    public final ChordPattern getPattern() {
        return getNote();
    }

    public final ChordPattern getIntervals() {
        return getNote();
    }

    public final String getPitchText() {
        return pitchText;
    }

    public final String getDescription() {
        return label;
    }

    /**
     * Every spelling after the first one.
     */
    public final ArrayList<Spelling> getAliases() {
        // Returns a new list; with a single spelling it is empty.
        return new ArrayList<Spelling>(spellings.subList(1, spellings.size()));
    }
    
    ///////////////////////////////////////////////////////////////
        
    // Construction

    public Chord2() {
        
        // Chains down to the public constructor with an empty Spelling, an empty pitch text and an
        // empty label.
        this(new Spelling());

  }

    private Chord2(Spelling spelling) {
      
        this(spelling, "");
  
    }

    private Chord2(Spelling spelling, String pitchText) {
    
        this(spelling, pitchText, "");

  }

    public Chord2(Spelling spelling, String pitchText, String label) {

        this.spellings.add(spelling);
        this.pitchText = pitchText;
        this.label = label;
        
    }

    ///////////////////////////////////////////////////////////////
    
    // Public methods
    
    public final void addSpelling(Spelling spelling) {

        this.spellings.add(spelling);

    }

    @Override
    public final String toString() {
        
        // Fills the same cache as getNote, so once either has run the pitch text is not parsed
        // again.
        if(this.note == null) {
            
            this.note = ChordPattern.parse(this.pitchText);
            
        }
        
        // For label "maj" this yields "maj: " followed by the parsed pattern's toString.
        return String.format("%1$s: %2$s", this.label, this.note);
        
    }
    
    @Override
    public final int hashCode() {
        
        // Uses label and spellings but not pitchText; equals checks all three, so objects that are
        // equal still get equal hashes.
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((label == null) ? 0 : label.hashCode());
        result = prime * result
                + ((spellings == null) ? 0 : spellings.hashCode());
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
        Chord2 other = (Chord2) obj;
        if (label == null) {
            if (other.label != null)
                return false;
        } else if (!label.equals(other.label))
            return false;
        
        if (spellings == null) {
            if (other.spellings != null)
                return false;
        } else if (!spellings.equals(other.spellings)) {
            return false;
        }
        
        if (pitchText == null) {
            if (other.pitchText != null)
                return false;
        } else if (!pitchText.equals(other.pitchText))
            return false;
        return true;
    }
    
}
