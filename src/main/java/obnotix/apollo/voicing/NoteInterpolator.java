/*
 * Produces the chromatic run of notes from a start note to an end note, spelled by a ranked
 * accidental list, and memoizes each run in a static ProgressionCache. The synchronized method
 * serializes access to that shared cache.
 */
package obnotix.apollo.voicing;

import java.util.ArrayList;
import java.util.Arrays;

import obnotix.apollo.base.Accidental;
import obnotix.apollo.base.Note;

public final class NoteInterpolator {
	private static ProgressionCache cache = new ProgressionCache();

	public static synchronized ArrayList<Note> interpolate(Note beginNote,Note endNote, ArrayList<Accidental> flags)
	{
		ArrayList<Note> sequence = cache.lookup(beginNote, endNote, flags);
		if (sequence == null)
		{
			sequence = new ArrayList<Note>();	
			sequence.add(beginNote);
			
			// For example, MIDI 60 to 64 gives 5; the loop adds 3 inner steps, so the run holds 5
			// notes counting both ends.
			int midiIndex1 = endNote.getMidi() - beginNote.getMidi() + 1;			
			Note current = beginNote;
	
			for (int i = 1; i < midiIndex1 - 1; i++)
			{
				current = current.transposeWithin(1, flags);
				sequence.add(current);
			}
			
			sequence.add(endNote);
			cache.store(sequence,beginNote,endNote,flags);
		}
		
		return sequence;
	}
	
	public static ArrayList<Note> interpolate(Note beginNote,Note endNote)
	{
		// The default spelling prefers naturals, then sharps.
		return interpolate(beginNote,endNote,new ArrayList<Accidental>(Arrays.asList(Accidental.NATURAL,Accidental.SHARP)));
	}

}
