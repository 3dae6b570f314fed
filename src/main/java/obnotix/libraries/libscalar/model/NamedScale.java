/*
 * Pairs a degree pattern with a display name. toString returns the name, which list adapters show
 * and compareTo sorts by.
 */
package obnotix.libraries.libscalar.model;

import obnotix.apollo.base.pattern.ChordPattern;

public class NamedScale implements Comparable {
	protected ChordPattern spelling;
	protected String name;

	@Override
	public int compareTo(Object o) 
	{
		// An argument that is not a NamedScale throws ClassCastException.
		NamedScale scale = (NamedScale)o;
		return toString().compareTo(scale.toString());
	}

	public final ChordPattern getSpelling() {
		return spelling;
	}

	public String getName() {
		return name;
	}
	
	public NamedScale(ChordPattern spelling,String name) 
	{		
		this.spelling = spelling;
		this.name = name;
	}
	
	@Override
	public String toString()
	{
		return name;
	}
}
