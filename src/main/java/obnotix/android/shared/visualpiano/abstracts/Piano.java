/*
 * Base Android View for a drawn piano: subclasses build the PianoKeyboard in createKeyboard and
 * refresh key state in updateKeys, while this class decides when each is called. Size changes and
 * rebuildKeyboard recreate the keyboard and run ON_SIZE_CHANGED actions before and after it. Each
 * draw runs ON_DRAW actions around updateKeys and keyboard.draw. Queued actions run once and are
 * then dropped, so callers add a fresh PendingAction each time. The note range and touch settings
 * are only stored here, for subclasses to use.
 */
package obnotix.android.shared.visualpiano.abstracts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import obnotix.android.shared.visualpiano.PianoKeyboard;
import obnotix.android.shared.visualpiano.PianoSide;
import obnotix.apollo.base.Note;

/**
 * The base piano class
 */
public abstract class Piano extends View {

	/** 是否排定了重绘动作 */
	private boolean redrawPending = false;
	
	/** 指定触摸模式 */
	protected PianoSide touchMode = PianoSide.Both;
	
	/** 操作 */
	private ActionQueue redrawActions = new ActionQueue();
	
	/** 执行器 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	
	/** 低音 */
	protected Note lowNote;
	
	/** 高音 */
	protected Note highNote;
	
	/** 键盘实例 */
	protected PianoKeyboard keyboard;

	/** 内部矩形 */
	private Rect visibleRect;
	
	/** 是否扩张触摸面积 */
	private boolean touchAreaExpanded;
	
	/** 构造方法 */
	public Piano(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVisibleRect(Rect rect) {
		
		// 计算该宽度的四分之一
		int third = (int) (rect.width() * 0.25f);
		
		// 应用该区
		final Rect r = new Rect(rect);
		// Widens a copy of the rect by a quarter of its width on each side and leaves the caller's
		// rect untouched. For example, a rect from 0 to 400 becomes -100 to 500.
		r.inset(-third, 0);
		
		visibleRect = r;
		
	}
	
	protected int getActualPianoWidth() {
		return getWidth();
	}
	
	/** 增加动作实例 */
	public final void addAction(final PendingAction a) {
		redrawActions.add(a);
	}

	/** 取得当前是否已经扩张触摸区域 */
	public boolean getTouchAreaIsExpanded() {
		return touchAreaExpanded != false;
	}
	
	/** 设定音高 */
	public final void setNotes(Note lowNote, Note highNote) {
		this.lowNote = lowNote;
		this.highNote = highNote;
		// This overload always turns the expanded touch area on and uses both sides.
		touchAreaExpanded = true;
		touchMode = PianoSide.Both;
	}
	
	/** 设定音高 */
	public final void setNotes(Note lowNote, Note highNote, 
			boolean extendedTouchArea, PianoSide touchAreaSides) {
		this.lowNote = lowNote;
		this.highNote = highNote;
		touchAreaExpanded = extendedTouchArea;
		touchMode = touchAreaSides;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Actions flagged true run before the keyboard is recreated and false ones run after, so a
		// before-action still sees the old keyboard.
		redrawActions.runActions(PendingAction.Trigger.ON_SIZE_CHANGED, true);
		keyboard = createKeyboard();
		invalidate();
		redrawActions.runActions(PendingAction.Trigger.ON_SIZE_CHANGED, false);
		
	}
	
	/** 重新建立键盘 */
	public final void rebuildKeyboard() {
		redrawActions.runActions(PendingAction.Trigger.ON_SIZE_CHANGED, true);
		keyboard = createKeyboard();
		invalidate();
		redrawActions.runActions(PendingAction.Trigger.ON_SIZE_CHANGED, false);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		
		// Until a keyboard exists and the view has a nonzero size, nothing is drawn and no ON_DRAW
		// actions run, so those actions stay queued.
		if (keyboard == null || getHeight() == 0 || getWidth() == 0) {
			return;
		}
		
		redrawActions.runActions(PendingAction.Trigger.ON_DRAW, true);
		
		updateKeys();
		
		keyboard.draw(canvas, visibleRect);
		
		redrawActions.runActions(PendingAction.Trigger.ON_DRAW, false);
		
	}
	
	/**
	 * Method for creating the keyboard instance.
	 */
	protected abstract PianoKeyboard createKeyboard();
	
	/**
	 * Method to be overriden for updating the keys.
	 * This method is called to updated the key instance(s) in the display.
	 */
	protected abstract void updateKeys();
	
	/**
	 * Returns the piano keyboard instance.
	 */
	public PianoKeyboard getKeyboard() {
		return keyboard;
	}
	
}
