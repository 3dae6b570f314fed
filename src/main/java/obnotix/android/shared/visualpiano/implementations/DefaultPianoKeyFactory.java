/*
 * Factory for DefaultPianoKey: each factory makes one QuadBitmapCache and passes it to every key
 * it creates. Its keys therefore share four bitmaps: white or black, each normal or dimmed.
 */
package obnotix.android.shared.visualpiano.implementations;

import obnotix.android.shared.visualpiano.abstracts.PianoKey;
import obnotix.android.shared.visualpiano.abstracts.PianoKeyFactory;
import obnotix.apollo.base.Note;

/**
 * 默认钢琴键工厂
 *
 */
public final class DefaultPianoKeyFactory extends PianoKeyFactory {
	
	/** 构造方法 */
	public DefaultPianoKeyFactory() {
		super(new QuadBitmapCache());
	}

	@Override
	public final PianoKey createKey(Note note) {
		return new DefaultPianoKey(note, cache);
	}

}
