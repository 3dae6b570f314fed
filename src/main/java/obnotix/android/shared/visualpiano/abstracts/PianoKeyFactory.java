/*
 * Base for key factories: holds the bitmap cache that subclasses hand to each key made in
 * createKey, so keys from one factory share it.
 */
package obnotix.android.shared.visualpiano.abstracts;

import obnotix.apollo.base.Note;

/**
 * 钢琴键工厂抽象类
 *
 */
public abstract class PianoKeyFactory {

	/** 图像缓存 */
	protected PianoKeyBitmapCache cache;
	
	public PianoKeyFactory(PianoKeyBitmapCache cache) {
		this.cache = cache;
	}
	
	/**
	 * 创建钢琴键实例
	 * @param note 			对应的乐音
	 */
	public abstract PianoKey createKey(Note note);
	
}
