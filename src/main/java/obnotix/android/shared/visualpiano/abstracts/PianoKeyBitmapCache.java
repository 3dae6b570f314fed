package obnotix.android.shared.visualpiano.abstracts;

import android.graphics.Bitmap;

/**
 * 供钢琴键实例使用的图形缓存
 */
public abstract class PianoKeyBitmapCache {

	/** 根据所给予的键来取得图型 */
	public abstract Bitmap getBitmap(PianoKey givenKey);

	/** 设定图形资源 */
	abstract public void setBitmap(PianoKey key, Bitmap bmp);
	
	
}
