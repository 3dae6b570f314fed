/*
 * Abstract piano key that ties a Note to its hit and draw rectangles and to flags for black,
 * dimmed, highlighted and pressed. draw takes a shared bitmap from the PianoKeyBitmapCache. When
 * the cache has none, it asks the subclass to render one through renderBitmap, paints it at the
 * draw bounds, and then lets drawContent add an overlay. Keys sort by MIDI number.
 */
package obnotix.android.shared.visualpiano.abstracts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import obnotix.android.shared.visualpiano.implementations.KeyboardProvider;
import obnotix.apollo.base.Accidental;
import obnotix.apollo.base.Note;

/**
 * 抽象钢琴键类
 */
public abstract class PianoKey implements Comparable {
	
	/** 是否是黑键 */
	protected boolean isBlackKey;

	/** 图形缓存 */
	protected PianoKeyBitmapCache bitmapCache;
	
	/** 代表的音 */
	protected final Note note;
	
	/** 处理点击的区域 */
	protected Rect hitBounds;
	
	/** 内容绘制区域 */
	protected Rect drawBounds;
	
	/** 是否反选 */
	protected boolean dimmed;

	/** 是否高亮 */
	protected boolean highlighted;
	
	/** 是否按下 */
	protected boolean pressed;

	/** 恒定画笔 */
	protected static Paint bitmapPaint = new Paint();
	
	@Override
	public int compareTo(Object another) {
		// The argument is cast, so comparing with anything other than a PianoKey throws
		// ClassCastException.
		PianoKey other = (PianoKey) another;
		return Integer.valueOf(note.getMidi()).compareTo(other.note.getMidi());
	}
	
	/** 是否是黑键 */
	public final boolean isBlackKey() { return isBlackKey; }
	
	/** 设定是否反选 */
	public final void setDimmed(boolean dimmed) { 
		this.dimmed = dimmed;
	}
	
	/** 取得当前是否高亮 */
	public final boolean isHighlighted() { return this.highlighted != false; }
	
	/** 取得当前是否已经按压 */
	public final boolean isPressed() { return pressed != false; }
	
	/** 设定高亮 */
	public final void setHighlighted() { this.highlighted = true; }
	
	/** 设定按下 */
	public final void setPressed() { this.pressed = true; }

	/** 取得当前是否反选 */
	public final boolean isDimmed() { return dimmed != false; }	
	
	public final Rect getHitBounds() {
		return hitBounds;
	}

	public final void setHitBounds(Rect r) {
		hitBounds = r;
	}
	
	public final void setDrawBounds(Rect r) {
		drawBounds = r;
	}
	
	public final Rect getDrawBounds() {
		return drawBounds;
	}
	
	/** 取得音高实例 */
	public final Note getNote() { return note; }

	public PianoKey(Note note, PianoKeyBitmapCache bitmapCache) {
		this.note = note;
		this.bitmapCache = bitmapCache;
		
		// Black or white is fixed at construction: any pitch class whose accidental is not NATURAL
		// makes a black key.
		if (note.getPitchClass().getAccidental().equals(Accidental.NATURAL)) {
			isBlackKey = false;
		} else {
			isBlackKey = true;
		}
	}
	
	/** 
	 * 判断给定的坐标点是否落在该键上
	 */
	public final boolean containsPoint(int x, int y) {
		// setHitBounds must have been called first, or hitBounds is null here.
		return hitBounds.contains(x, y);
	}

	@Override
	public int hashCode() {
		return note.hashCode();
	}
	
	@Override
	public String toString() {
		return note.toString();
	}
	
	/**
	 * 执行绘制
	 * @param canvas 画布
	 */
	public void draw(Canvas canvas) {
		// 取得键左上角的坐标点
		int left = drawBounds.left;
		int top = drawBounds.top;

		// The bitmap is looked up again after rendering because renderBitmap stores its result in
		// the cache instead of returning it. If the cache still has none, only drawContent runs.
		// drawBounds must already be set.
		if (bitmapCache.getBitmap(this) == null) {
			renderBitmap(drawBounds);
		}
		
		// 把图形绘制上去
		Bitmap b = bitmapCache.getBitmap(this);
		
		if (b != null) {
			canvas.drawBitmap(b, left, top, bitmapPaint);
		}
		
		// 内容绘制
		drawContent(drawBounds, canvas);
		
		
	}
	
	/**
	 * 执行绘制 - 只绘制覆盖物
	 */
	public void drawOverlay(Canvas canvas) {
		
		// 内容绘制
		drawContent(drawBounds, canvas);
		
	}
	
	
	/**
	 * 生成绘图缓存（如果需要）
	 */
	abstract protected void renderBitmap(Rect bounds);
	
	/** 
	 * 执行内容绘制
	 * @param canvasBounds 绘制区域
	 * @param canvas 画布实例
	 */
	abstract protected void drawContent(Rect canvasBounds, Canvas canvas);
	
	/**
	 * 初始化
	 */
	public abstract void initialize(KeyboardProvider initContext);
	
	public void reset() {
		
	}
}
