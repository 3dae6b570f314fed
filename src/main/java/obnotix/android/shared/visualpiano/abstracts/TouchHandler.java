/*
 * Base for touch strategies bound to one TouchPiano. Subclasses read each MotionEvent in
 * handleTouch and return a boolean for it.
 */
package obnotix.android.shared.visualpiano.abstracts;

import android.view.MotionEvent;

import obnotix.android.shared.visualpiano.implementations.pianos.TouchPiano;

/**
 * 触摸处理抽象类
 */
public abstract class TouchHandler {

	/** 钢琴 */
	protected TouchPiano piano;
	
	/** 构造方法 */
	public TouchHandler(TouchPiano piano) {
		this.piano = piano;
	}

	/** 处理触摸 */
	abstract public boolean handleTouch(MotionEvent event);
	
}
