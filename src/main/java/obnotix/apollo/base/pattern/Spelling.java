/*
 * Wraps a chord spelling text and converts its accidental signs between ASCII and Unicode forms.
 */
package obnotix.apollo.base.pattern;

public final class Spelling implements Comparable {

	///////////////////////////////////////////////////////////////
	
	// Properties and fields
	
	private String text;
	
	@Override
	public final int compareTo(Object o) {
		
		Spelling obj = (Spelling)o;
		
		// Compares lower-cased copies, so ordering ignores case while equals does not: "M7" and
		// "m7" compare as 0 yet are not equal.
		return new Spelling(this.text.toLowerCase()).toString().compareTo(
        		new Spelling(obj.text.toLowerCase()).toString());
		
	}
	
	///////////////////////////////////////////////////////////////

	// Construction and deconstruction
	
    public Spelling() {
		this("");
	}

	public Spelling(String text) {
		
		this.text = text;
		
	}
	
	///////////////////////////////////////////////////////////////
	
	// Public methods

    public final Spelling toAscii() {
    	
    	// Returns a new Spelling; this one keeps its text.
    	return new Spelling(this.text.replace("♭", "b").replace("♯", "#"));
    	
    }
    
    public final Spelling toUnicode() {
    	
    	// Replaces each 'b' and '#' in the text, so every lower-case b becomes ♭ wherever it
    	// appears.
    	return new Spelling(this.text.replace("b", "♭").replace("#", "♯"));
    	
    }

    @Override
    public final String toString() {
    	
    	return this.text;
    	
    }

	@Override
	public final int hashCode() {
		
		return this.text.hashCode();
		
	}

	@Override
	public final boolean equals(Object obj) {
		
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Spelling other = (Spelling) obj;
		if (text == null) {
			if (other.text != null)
				return false;
		} else if (!text.equals(other.text))
			return false;
		return true;
		
	}

	///////////////////////////////////////////////////////////////
	
}
