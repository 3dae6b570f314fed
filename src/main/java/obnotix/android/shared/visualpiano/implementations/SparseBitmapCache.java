/*
 * Caches key bitmaps by pitch class index in two SparseArrays, one for normal keys and one for
 * highlighted or pressed keys, so every octave of a pitch class shares one image. getBitmap and
 * setBitmap choose the array from the key's highlighted and pressed flags. putBitmap takes that
 * choice as its dimmed argument instead. A lookup with no entry returns null, and getBitmap never
 * falls back to the default bitmap.
 */
package obnotix.android.shared.visualpiano.implementations;

import android.graphics.Bitmap;
import android.util.SparseArray;

import obnotix.android.shared.visualpiano.abstracts.PianoKey;
import obnotix.android.shared.visualpiano.abstracts.PianoKeyBitmapCache;
import obnotix.apollo.base.Note;

/**
 * 钢琴键的图形Cache（使用SparseArray）
 */
public final class SparseBitmapCache extends PianoKeyBitmapCache {

	/** 一般图形数组 */
	private SparseArray<Bitmap> normalBitmaps;
	
	/** 按下时的图形数组 */
	private SparseArray<Bitmap> pressedBitmaps;
	
	/** 默认图 */
	private Bitmap defaultBitmap;
	
	/** 构造方法 */
	public SparseBitmapCache() {
		normalBitmaps = new SparseArray<Bitmap>();
		pressedBitmaps = new SparseArray<Bitmap>();
	}

	/** 设定默认图 */
	public final synchronized void setDefaultBitmap(Bitmap bmp) {
		defaultBitmap = bmp;
	}
	
	/** 取得默认图 */
	public final Bitmap getDefaultBitmap() {
		return defaultBitmap;
	}
	
	/** 取得图形 */
	@Override
	public final synchronized Bitmap getBitmap(PianoKey binding) {
		Bitmap bmp;
		int index = binding.getNote().getPitchClass().getIndex();
		// isDimmed plays no part here. A pressed key in any octave reads the pressed entry for its
		// pitch class.
		if (binding.isHighlighted() || 
				binding.isPressed() == true) {
			bmp = pressedBitmaps.get(index);
		} else {
			bmp = normalBitmaps.get(index);
		}
		
		return bmp;
	}

	/** 放入图形到Cache中 */
	public final synchronized void putBitmap(Note note, Bitmap result, boolean isDimmed) {
		if (isDimmed) {
			pressedBitmaps.put(note.getPitchClass().getIndex(), 
					result);
		} else {
			normalBitmaps.put(note.getPitchClass().getIndex(), 
					result);
		}
	}
	
	@Override
	public final synchronized void setBitmap(PianoKey binding, Bitmap bmp) {
		int index = binding.getNote().getPitchClass().getIndex();
		if (binding.isHighlighted() || 
				binding.isPressed() == true) {
			pressedBitmaps.put(binding.getNote().getPitchClass().getIndex(), 
					bmp);
		} else {
			normalBitmaps.put(index, bmp);
		}
	}
	
}
