/*
 * Plain rectangle key that renders its look into the shared bitmap cache. A white key is an inset
 * white rectangle. A black key is an inset black rectangle plus a gray shadow strip on its right
 * and a light center line. Paints are static and built by the first initialize call, which must
 * come before any rendering. Dimmed keys use the pressed paints. drawContent draws nothing, so the
 * whole look comes from the cached bitmap.
 */
package obnotix.android.shared.visualpiano.implementations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import obnotix.android.shared.visualpiano.abstracts.PianoKey;
import obnotix.android.shared.visualpiano.abstracts.PianoKeyBitmapCache;
import obnotix.apollo.base.Note;

/**
 * 默认钢琴键
 */
public final class DefaultPianoKey extends PianoKey {

	/** 微凸区域 */
	private RectF keyRect;
	
	/** 阴影绘制区域 */
	private RectF shadowRect;
	
	/** 清除画笔 */
	private static Paint clearPaint;
	
	/** 黑色画笔 */
	private static Paint blackPaint;
	
	/** 键盘微凸线画笔 */
	private static Paint keyEdgePaint;
	
	/** 阴影画笔 */
	private static Paint shadowPaint;
	
	/** 白色画笔 */
	private static Paint whitePaint;
	
	/** 按下的黑色画笔 */
	private static Paint pressedBlackPaint;

	/** 按下的白色画笔 （需要画底） */
	private static Paint pressedWhitePaint; 
			
	/** 画笔是否已经初始化 */
	private static boolean paintsInitialized = false;
	
	public DefaultPianoKey(Note note, PianoKeyBitmapCache cache) {
		super(note, cache);
	}

	/** 初始化画笔与图形缓存 */
	@Override
	public final void initialize(KeyboardProvider initContext) {
		
		// 如果画笔还没初始化，先初始化画笔
		if (paintsInitialized == false) {
			// 清除画笔
			clearPaint = new Paint();
			clearPaint.setColor(Color.TRANSPARENT);
			
			// 黑键画笔
			blackPaint = new Paint();
			blackPaint.setColor(Color.BLACK);
			
			// 微凸线画笔
			keyEdgePaint = new Paint();
			keyEdgePaint.setColor(Color.rgb(230, 231, 231));
			
			// 阴影画笔与白键画笔初始化
			shadowPaint = new Paint();
			shadowPaint.setColor(Color.LTGRAY);
			whitePaint = new Paint();
			whitePaint.setColor(Color.WHITE);

			// 被按下时的黑键画笔
			pressedBlackPaint = new Paint();
			pressedBlackPaint.setColor(Color.DKGRAY);

			// 被按下时的白键画笔
			pressedWhitePaint = new Paint();
			pressedWhitePaint.setColor(Color.LTGRAY);
			
			paintsInitialized = true;
		}
		
		// 如果缓存是空的
		if (bitmapCache.getBitmap(this) == null) {
			// drawBounds must already be set, because rendering and the shadow and center rects
			// are computed from it.
			renderBitmap(drawBounds);
		}
	}

	/**
	 * 创建阴影矩形
	 */
	private void createShadowRect() {
		
		// 取得已经配置好的绘制区域
		Rect r = getDrawBounds(); 
		float width = r.width();
		float height = r.height();
		
		float left = r.right;
		float top = 0;
		// The shadow is a quarter of the key width wide and 98% as tall, and sits just right of
		// the key. For example, bounds of 20×100 give a 5×98 strip.
		float right = left + (int) (width * 0.25f);
		float bottom = top + (float) (height - height * 0.02);
		
		shadowRect = new RectF(left, top, right, bottom);
		
	}

	private void createKeyRect() {
		
		Rect r = getDrawBounds(); 
		float width = r.width();
		float height = r.height();
		
		// For example, a width of 80 and a height of 100 give keyWidth 5 and drawWidth 10. The
		// line then spans drawBounds.left+8 to +13 with bottom 97, which is roughly centred an
		// eighth of the way in.
		float keyWidth = (int) (width * 0.1333f / 2);
		float drawWidth = (int) (width * 0.125f);
		float left = (float) drawBounds.left + drawWidth + -(int) (keyWidth  * 0.5);
		float top = 0;
		float right = left + keyWidth;
		float bottom = top + (height - (int) (height * 0.037f));
		
		keyRect = new RectF(left, top, right, bottom);
		
	}
		
	@Override
	protected final void renderBitmap(Rect bounds) {
		
		// 取得绘制区域长宽
		float boundsWidth = bounds.width();
		float boundsHeight =  bounds.height();
		
		// 如果是黑键
		if (isBlackKey) {
			
			// 若尚未创建旁边的阴影区域，创建一个
			if (shadowRect == null) createShadowRect();
			// 创建中间的微凸区域
			if (keyRect == null) createKeyRect();
			
			// 加上阴影区域的宽度
			boundsWidth += shadowRect.width();
			
		}
		
		Bitmap bmp;
		if (isBlackKey) {
			// A black-key bitmap is wider than the key to hold the shadow, and the area below the
			// shadow stays transparent, so it uses ARGB_4444. White keys use RGB_565, which has no
			// alpha.
			bmp = Bitmap.createBitmap((int) Math.ceil(boundsWidth), (int) Math.ceil(boundsHeight), Bitmap.Config.ARGB_4444);
		} else {
			bmp = Bitmap.createBitmap((int) Math.ceil(boundsWidth), (int) Math.ceil(boundsHeight), Bitmap.Config.RGB_565);
		}
		Canvas tempCanvas = new Canvas(bmp);

		// 做绘制
		if (isBlackKey) {
			drawKey(tempCanvas, dimmed);
		} else {
			drawWhiteKey(tempCanvas, dimmed);
		}
		
		// 把Bitmap设定回图形缓存
		bitmapCache.setBitmap(this, bmp);
		
	}

	private void drawKey(final Canvas canvas, final boolean isDimmed) {
		
		Paint p = isDimmed ? pressedBlackPaint : blackPaint;
		
		Rect r = new Rect(drawBounds);
		// Drawing happens in bitmap coordinates, so the bounds are moved to the origin and inset
		// one pixel on each side, which leaves a gap between neighbouring keys.
		r.offsetTo(0, 0);
		
		Rect r2 = new Rect(r.left + 1, r.top, r.right - 1, r.bottom); 
		canvas.drawRect(r2, p);
		
		// 绘制阴影
		RectF shadowRect = this.shadowRect;
		// The field itself is moved, placing the shadow at x equal to the key width minus one.
		shadowRect.offsetTo(r2.right, 0);
		canvas.drawRect(shadowRect, shadowPaint);
		canvas.drawRect(new RectF(shadowRect.left, shadowRect.bottom, 
				shadowRect.right, r2.bottom), clearPaint);
		
		// 绘制微凸区域
		RectF keyRect = this.keyRect;
		// keyRect was built in view coordinates; subtracting drawBounds.left converts it to bitmap
		// coordinates.
		keyRect.offsetTo(keyRect.left - drawBounds.left, 0);
		
		canvas.drawRect(keyRect, keyEdgePaint);
		
	}

	/** 绘制白键 */
	private void drawWhiteKey(final Canvas canvas, final boolean isDimmed) {
		Rect r = new Rect(getDrawBounds());
		Paint p = isDimmed ? pressedWhitePaint : whitePaint;
		r.offsetTo(0, 0);
		Rect r2 = new Rect(r.left + 1, r.top, r.right - 1, r.bottom); 
		canvas.drawRect(r2, p);
	}
	
	@Override
	protected final void drawContent(Rect canvasBounds, Canvas canvas) {
		
	}
	
}
