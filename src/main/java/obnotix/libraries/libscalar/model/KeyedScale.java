/*
 * Binds a named scale pattern to a root note and produces its concrete notes through ChordVoicer
 * on first request, keeping the result. Its name and string form prefix the root's pitch class,
 * while plainName gives back the unkeyed name.
 */
package obnotix.libraries.libscalar.model;

import java.util.ArrayList;

import obnotix.apollo.base.Note;
import obnotix.apollo.base.NoteLetter.NotationSystem;
import obnotix.apollo.base.pattern.ChordPattern;
import obnotix.apollo.voicing.ChordVoicer;

public final class KeyedScale extends NamedScale {
	private ArrayList<Note> notes;
	private Note key;
	
	public final Note getKey() {
		return key;
	}

	public final Note getRoot() {
		return key;
	}

	/**
	 * The scale's degrees, the same pattern as getSpelling.
	 */
	public final ChordPattern getScaleType() {
		return spelling;
	}

	public final ChordPattern getIntervals() {
		return spelling;
	}

	public KeyedScale(Note key,NamedScale scale) 
	{
		super(scale.getSpelling(),scale.getName());
		this.key = key;
	}
	
	public final ArrayList<Note> getNotes()
	{
		if (notes == null)
			notes = ChordVoicer.voiceChord(key,spelling);		
		return notes;
	}
	
	@Override
	public final String toString()
	{
		// Because NamedScale.compareTo uses toString, keyed scales sort by root text first, then
		// by scale name.
		return format(NotationSystem.NONE);
	}
	
	/**
	 * Here spelling is the NotationSystem parameter, which shadows the pattern field.
	 */
	public final String format(NotationSystem spelling)
	{
		return key.getPitchClass().format(spelling) + " " + name;
	}
	
	@Override
	public final String getName()
	{
		return format(NotationSystem.NONE);
	}
	
	public final String spell (NotationSystem notation)
	{
		return format(notation);
	}
	
	public final String plainName()
	{
		return super.getName();
	}
}
