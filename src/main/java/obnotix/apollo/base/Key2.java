/*
 * Builds and prints the seven-note scale for a tonic Note and a Mode. getNotes finds the mode's
 * step array through the parallel modes and stepsByMode lists and picks the key's accidental with
 * computeAccidental. It then walks from the tonic with Note.transposeWithin, caching both the
 * accidental and the notes on first use. format and toString print describe() on one line and the
 * notes on the next. Equality, hashing and ordering use only tonic and mode, so the lazily filled
 * caches never change them.
 */
package obnotix.apollo.base;

import java.util.ArrayList;
import java.util.Arrays;

import obnotix.apollo.base.NoteLetter.NotationSystem;
import obnotix.apollo.format.ChordFormatter;

public final class Key2 implements Comparable, ChordFormatter {

	public enum Mode {Major, NaturalMinor, HarmonicMinor, MelodicMinor};

	/**
	 * Each entry is the offset from the previous scale note passed to transposeWithin; the leading
	 * 0 keeps the tonic itself as the first note, so for major the running offsets from the tonic
	 * are 0, 2, 4, 5, 7, 9, 11.
	 */
	private static final int[] majorSteps = {0, 2, 2, 1, 2, 2, 2};
	private static final int[] naturalMinorSteps = {0, 2, 1, 2, 2, 1, 2};
	
	// Harmonic minor: raised 7th note, the step from the 6th to the 7th note becomes an augmented second
	private static final int[] harmonicMinorSteps = {0, 2, 1, 2, 2, 1, 3};
	
	// Melodic minor: raised 6th and 7th notes
	private static final int[] melodicMinorSteps = {0, 2, 1, 2, 2, 2, 2};
	
	/**
	 * Natural tonic letters whose major key takes sharps, so D major gives SHARP; a letter in
	 * neither major list, such as C, gives NATURAL.
	 */
	private static final ArrayList<NoteLetter> sharpTonesInMajor = new ArrayList<NoteLetter>(Arrays.asList(
		NoteLetter.letterA, 
		NoteLetter.letterB, 
		NoteLetter.letterD, 
		NoteLetter.letterE, 
		NoteLetter.letterG));
	
	private static final ArrayList<NoteLetter> flatTonesInMajor = new ArrayList<NoteLetter>(Arrays.asList(
		NoteLetter.letterF));

	private static final ArrayList<NoteLetter> sharpTonesInMinor = new ArrayList<NoteLetter>(Arrays.asList(
		NoteLetter.letterE, 
		NoteLetter.letterB));
	
	/**
	 * Used for all three minor modes, since computeAccidental only tells Major apart from the
	 * rest; D minor, for instance, gives FLAT.
	 */
	private static final ArrayList<NoteLetter> flatTonesInMinor = new ArrayList<NoteLetter>(Arrays.asList(
		NoteLetter.letterD, 
		NoteLetter.letterG,
		NoteLetter.letterC,
		NoteLetter.letterF));

	// Elk element van de twee volgende lijsten moet overeenstemmen met elkaar
	private static final ArrayList<Mode> modes = new ArrayList<Mode>(Arrays.asList(
		Mode.Major,
		Mode.NaturalMinor, 
		Mode.HarmonicMinor, 
		Mode.MelodicMinor));

	/**
	 * Looked up by the mode's index in modes, so both lists must keep the same order and length.
	 */
	private static final ArrayList<int[]> stepsByMode = new ArrayList<int[]>(Arrays.asList(
		majorSteps,
		naturalMinorSteps,
		harmonicMinorSteps,
		melodicMinorSteps));
	
	private Accidental accidental;
	private Note tonic;
	private ArrayList<Note> notes;
	private Mode mode;
		  
	public final ArrayList<Note> getNotes() {
		
		// Built once; later calls return the same list object, so a caller that modifies it
		// changes the key's stored scale.
		if(notes == null) {
			
			ArrayList<Note> result = new ArrayList<Note>();
			
			// A null mode gives index -1, which makes get throw IndexOutOfBoundsException.
			int[] steps = stepsByMode.get(modes.indexOf(mode));
			
			// Standaard worden slechts versieringstekens in de toonladder gebruikt, wanneer beschikbaar.
			// In het geval van natuurtekens moet dit evenwel expliciet opgelegd worden. Anders krijgt
			// Cb dezelfde versierteringen als B. Ditzelfde geldt wanneer een herhaald
			// naastliggend notennaam wordt aanzien voor een kruis.
            if(accidental == null) accidental = this.computeAccidental();
			// The spellings allowed for each transposition are natural, the key's own accidental
			// and sharp; for F major this is NATURAL, FLAT, SHARP.
			ArrayList<Accidental> accidentals = new ArrayList<Accidental>(Arrays.asList(
                Accidental.NATURAL, 
                accidental, 
                Accidental.SHARP
                ));
			
			Note workingNote = tonic;

			for(int i = 0; i < steps.length; i++) {
				
				int step = steps[i];
				
				// Each step is applied to the previous note rather than to the tonic, so the
				// offsets add up along the scale.
				if(step != 0) workingNote = workingNote.transposeWithin(step, accidentals);
				result.add(workingNote);
				
			}
			this.notes = result;
			
		}
		
		return notes;
		
	}

	public final Accidental getAccidental() {
		
		if(accidental == null) accidental = this.computeAccidental();
		return accidental;
		
	}

	public Key2(Note tonic, Mode mode) {
		
		this.tonic = tonic;
		this.mode = mode;
		
	}

	/**
	 * A tonic that already carries a sharp or flat decides the key's accidental by itself,
	 * whatever the mode; only natural tonics consult the letter lists.
	 */
	private Accidental computeAccidental() {
		
		// Standaard wordt de meest voorkomende toonsoort genomen
		
		// Situaties met alteraties
		if(!this.tonic.getPitchClass().getAccidental().equals(Accidental.NATURAL)) {
			
			return this.tonic.getPitchClass().getAccidental();
			
		} else {
			
			// Situaties zonder alteraties
			NoteLetter letter = this.tonic.getPitchClass().getLetter();
			
			Accidental result;
			if(mode == Mode.Major) {
				
				if(sharpTonesInMajor.contains(letter)) {
					result = Accidental.SHARP;
				} else if(flatTonesInMajor.contains(letter)){
					result = Accidental.FLAT;
				} else {
					result = Accidental.NATURAL;
				}
				
			} else {
				
				if(sharpTonesInMinor.contains(letter)) {
					result = Accidental.SHARP;
				} else if(flatTonesInMinor.contains(letter)){
					result = Accidental.FLAT;
				} else {
					result = Accidental.NATURAL;
				}
				
			}		
			
			return result;
			
		}
				
	}
	
	@Override
	public final String toString() {
		
        return format(NotationSystem.NONE);

	}

	@Override
	public final String format(NotationSystem notationSystem) {
		
		StringBuilder builder = new StringBuilder();
		
		// Naam
		builder.append(this.describe());
		builder.append("\n");

		// Noten
		for(Note note : this.getNotes()) {
			
			builder.append(note.format(notationSystem));
			builder.append(" ");
			
		}
		
		return builder.toString();
				
	}
	
	@Override
	public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((tonic == null) ? 0 : tonic.hashCode());
        result = prime * result + ((mode == null) ? 0 : mode.hashCode());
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
        Key2 other = (Key2) obj;
        if (tonic == null) {
            if (other.tonic != null)
            return false;
        } else if (!tonic.equals(other.tonic))
            return false;
        if (mode == null) {
            if (other.mode != null)
            return false;
        } else if (!mode.equals(other.mode))
            return false;
        return true;
        
	}

    private String describe() {
        
        return tonic.toString() + " " + mode.toString();
        
    }

    @Override
    public final int compareTo(Object arg0) {
        
        Key2 other = (Key2) arg0;
        return this.describe().compareTo(other.describe());
        
    }

}
