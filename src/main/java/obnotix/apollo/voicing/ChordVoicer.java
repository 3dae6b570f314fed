/*
 * Builds concrete notes for a root and a degree pattern by reading the degrees from the root's
 * major key. Per-root major keys and per-root note lists live in static maps shared by all calls,
 * so each root is built only once.
 */
package obnotix.apollo.voicing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import obnotix.apollo.base.Accidental;
import obnotix.apollo.base.Key2;
import obnotix.apollo.base.Key2.Mode;
import obnotix.apollo.base.Note;
import obnotix.apollo.base.pattern.ChordPattern;
import obnotix.apollo.base.pattern.SpellingElement;

public final class ChordVoicer {
	/**
	 * Maps a root to its key's notes, followed by the same notes raised by 12.
	 */
	private static HashMap<Note,ArrayList<Note>> cache = new HashMap<Note,ArrayList<Note>>(); 
	private static HashMap<Note,Key2> tonalities = new HashMap<Note,Key2>();
	
	private static Key2 tonalityOf(Note root)
	{
		if (tonalities.containsKey(root))
			return tonalities.get(root);
		else
		{
			Key2 tonality = new Key2(root,Mode.Major);
			tonalities.put(root, tonality);
			return tonality;
		}
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<Note> voiceChord(Note root,ChordPattern spelling)
	{	
		Key2 tonality = tonalityOf(root);
		ArrayList<Note> voicings;
		
		if (cache.containsKey(root))
			voicings = cache.get(root);
		else
		{
			// The raised copy lets degrees beyond the key's note count read into the second
			// octave.
			ArrayList<Note> voicingOctave = tonalityOf(root).getNotes();
			ArrayList<Note> voicingTwoOctaves = new ArrayList<Note>();
			for (Note voice : voicingOctave)
				voicingTwoOctaves.add(voice.transposeBy(12));
			voicings = new ArrayList<Note>();
			voicings.addAll(voicingOctave);
			voicings.addAll(voicingTwoOctaves);	
			cache.put(root, voicings);
		}
		
		ArrayList<Note> output = new ArrayList<Note>();
		
		for (SpellingElement element : spelling.getElements())
		{
			// Degrees are 1-based, so element number 3 reads index 2.
			Note voice = voicings.get(element.getNumber() - 1);
			
			int accidentalSum = element.getAccidentalSum();
			if (accidentalSum != 0)
			{	
				Accidental quality = element.getAccidentals().get(0);
				
				// Shifts by the accidental sum, ranking spellings as natural, then the element's
				// first accidental, then the key's, then the note's own, with sharp last.
				voice = voice.transposeWithin(accidentalSum,
					new ArrayList<Accidental>(Arrays.asList(
						Accidental.NATURAL,
						quality,
						tonality.getAccidental(),
						voice.getPitchClass().getAccidental(),
						Accidental.SHARP)));
			}
			
			output.add(voice);
		}
		
		return output;
	}
}
