/*
 * SurfaceView piano that registers itself as its own holder callback, rebuilds its keyboard
 * through createKeyboard on every layout pass, and draws it into the visible rect in onDraw.
 * Unlike Piano, it keeps the given rect as it is and runs no queued actions.
 */
package obnotix.android.shared.visualpiano.abstracts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import obnotix.android.shared.visualpiano.PianoKeyboard;

/**
 * 表层绘制钢琴
 */
public abstract class SurfaceViewPiano extends SurfaceView implements SurfaceHolder.Callback {

	/** 是否完成了初步绘制 */
	private boolean initialDrawDone;
	
	/** 键盘 */
	private PianoKeyboard keyboard;
	
	/** 初始化完成监听 */
	private OnFinishedInitializingListener finishedInitializingListener;
	
	/** 内部区域 */
	private Rect visibleRect;

	public interface OnFinishedInitializingListener {
	}
	
	/** 构造方法 */
	public SurfaceViewPiano(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// This abstract class registers itself but defines none of the SurfaceHolder.Callback
		// methods, so subclasses must supply them.
		getHolder().addCallback(this);
		
	}

	/** 设定内部区域 */
	public void setVisibleRect(Rect rect) {
		this.visibleRect = rect;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// 创建键盘
		keyboard = createKeyboard();

	}
	
	@Override
	public void onDraw(Canvas canvas) {

		// 把键盘画上去
		if (initialDrawDone == false) {
			// onLayout must have run before any draw, because keyboard is null until then.
			keyboard.draw(canvas, visibleRect);
			initialDrawDone = true;
		}
		
		keyboard.draw(canvas, visibleRect);
		
	}
	
	/** 设定键盘准备完毕时的监听 */
	public void setOnFinishedInitializingListener(OnFinishedInitializingListener listener) {
		finishedInitializingListener = listener;
	}

	abstract protected PianoKeyboard createKeyboard();
	
}
