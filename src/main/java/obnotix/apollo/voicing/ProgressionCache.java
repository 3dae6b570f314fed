/*
 * Memoizes note sequences in a map keyed by a string built from the begin note, the end note and
 * the accidental list. lookup returns null on a miss, and store overwrites any entry with the same
 * key.
 */
package obnotix.apollo.voicing;

import java.util.ArrayList;
import java.util.HashMap;

import obnotix.apollo.base.Accidental;
import obnotix.apollo.base.Note;

public final class ProgressionCache {
	private HashMap<String,ArrayList<Note>> entries;
	
	public ProgressionCache()
	{
		entries = new HashMap<String,ArrayList<Note>>();
	}
	
	public final ArrayList<Note> lookup(Note begin,Note end, ArrayList<Accidental> accidentals)
	{
		String key = key(begin,end,accidentals);
		ArrayList<Note> value = entries.get(key);
		return value;
	}
	
	public final void store(ArrayList<Note> notes, Note begin, Note end, ArrayList<Accidental> accidentals)
	{
		String key = key(begin,end,accidentals);
		entries.put(key, notes);
	}
	
	private static String key(Note begin, Note end,ArrayList<Accidental> flags)
	{
		// The key is "begin-end;" plus each flag's text in order, so the same flags in another
		// order make a separate entry.
		String value = begin.toString() + "-" + end.toString() + ";";
		for (Accidental flag : flags)
			value += flag.toString();
		return value;
	}
}
