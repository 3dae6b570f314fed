/*
 * Pulls note names out of chord text with regular expressions compiled once in the static block,
 * and hands the matched text to PitchClass.parse or Note.parse. Both methods throw
 * IllegalArgumentException when nothing matches.
 */
package obnotix.apollo.voicing;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import obnotix.apollo.base.Note;
import obnotix.apollo.base.PitchClass;

public final class PitchParser {

	@SuppressWarnings("unused")
	private static Pattern digitPattern,
		sharpPattern,
		pitchPattern,
		notePattern,
		octavePattern;
	
	public static PitchClass parsePitchClass(String input)
	{
		// Takes the first letter A–G, in either case, plus at most one sharp or flat sign, from
		// anywhere in the input.
		Matcher pickNotes = notePattern.matcher(input);
		
		if (pickNotes.find())
		{
			return PitchClass.parse(pickNotes.group());
		}
		else
		{
			throw new IllegalArgumentException("Geen PitchClass gevonden in input met gegeven opties.");
		}
	}
	
	public static Note parseBassNote(String input)
	{
		// Only a slash followed by a note at the very end counts, so "C7/Bb" yields "Bb" while
		// "C/E7" fails.
		Matcher pickBassNote = Pattern.compile("(/)([ABCDEFGabcdefg]{1}[b#♯♭]{0,1})$").matcher(input);
		
		if (pickBassNote.find())
		{
			String bassNoteString = pickBassNote.group(2);
			return Note.parse(bassNoteString);
		}
		else
		{			
			throw new IllegalArgumentException("Geen BassNote gevonden in input met gegeven opties");
		}
	}
	
	static {
		octavePattern = Pattern.compile("[0123456789]{1,2}");
		digitPattern = Pattern.compile("[ABCDEFG]"); 
		sharpPattern = Pattern.compile("[#b♯♭]"); 
		pitchPattern = Pattern.compile("[ABCDEFG][#b♯♭]{0,1}");
		notePattern = Pattern.compile("[ABCDEFGabcdefg][#b♯♭]{0,1}");
	}
}
