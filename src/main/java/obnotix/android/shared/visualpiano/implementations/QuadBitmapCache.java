/*
 * Keeps a single bitmap for each combination of black or white and dimmed or normal, so all keys
 * of one colour and dimmed state share one image. Both lookup and storage pick the slot from the
 * key's isBlackKey and isDimmed. A slot stays null until a key of that kind renders into it, and a
 * later set replaces it.
 */
package obnotix.android.shared.visualpiano.implementations;

import android.graphics.Bitmap;

import obnotix.android.shared.visualpiano.abstracts.PianoKey;
import obnotix.android.shared.visualpiano.abstracts.PianoKeyBitmapCache;

/**
 * 钢琴键图形的Cache
 */
public final class QuadBitmapCache extends PianoKeyBitmapCache {

	/** 白键正常状态 */
	private Bitmap whiteBitmap;
	
	/** 白键阴影样式 */
	private Bitmap whiteDimmedBitmap;
	
	/** 黑键状态 */
	private Bitmap blackBitmap;
	
	/** 黑块阴影样式 */
	private Bitmap blackDimmedBitmap;
	
	@Override
	public final Bitmap getBitmap(PianoKey binding) {

		if (binding.isBlackKey()) {
			return binding.isDimmed() ? blackDimmedBitmap : blackBitmap;
		} else {
			return binding.isDimmed() ? whiteDimmedBitmap : whiteBitmap;
		}
		
	}

	@Override
	public final void setBitmap(PianoKey binding, Bitmap bmp) {
		if (binding.isBlackKey()) {
			if (binding.isDimmed()) blackDimmedBitmap = bmp;
			else blackBitmap = bmp;
			
		} else {
			if (binding.isDimmed()) whiteDimmedBitmap = bmp;
			else whiteBitmap = bmp;
		}
	}
	
}
