/*
 * Wraps a Lookup subject and a preferred accidental, turning a transpose distance into a call to
 * the subject's find with a ranked accidental list.
 */
package obnotix.apollo.voicing;

import java.util.ArrayList;

import obnotix.apollo.base.Accidental;
import obnotix.apollo.format.Lookup;

public final class Transposer<Subject extends Lookup<Subject>> {
	private static final Accidental fallback = Accidental.SHARP;
	private Subject subject;
	private Accidental quality;

	public Transposer(Subject subject,Accidental quality) 
	{
		if (quality == null) 
			throw new IllegalArgumentException();

		this.subject = subject;
		this.quality = quality;
	}

	public final Subject transpose(int distance) {
		ArrayList<Accidental> qualityArray = new ArrayList<Accidental>();
			// Whole octaves, including 0 and -12, keep only the preference. Other distances rank
			// natural first, then the preference, or sharp if the preference is natural; for
			// example, 3 with FLAT gives [NATURAL, FLAT].
			if (distance % 12 == 0) 
				qualityArray.add(quality);
			else
			{
				qualityArray.add(Accidental.NATURAL);

				if (quality.equals(Accidental.NATURAL))
					qualityArray.add(fallback);
				else
					qualityArray.add(quality);
			}

		return subject.find(distance, qualityArray);
	}
}
