package obnotix.android.shared.visualpiano.abstracts;

/**
 * 键盘事件监听
 */
public interface KeyboardListener {

	/**
	 * Carries no MIDI value, unlike the per-note callbacks.
	 */
	public void onReset();
	
	/**
	 * 当键状态改变时
	 * @param midi 音高
	 */
	public void onNoteChanged(int midi);
	
	/**
	 * 当按键被移动时
	 * @param midi 移动的按键音高
	 * @param offset 距离
	 * @param fling 是否甩动，即移动后没有停在任何按键上
	 */
	public void onNoteMoved(int midi, float offset, boolean fling);

	/**
	 * 键盘启用状态变更时呼叫
	 */
	public void onEnabledChanged(boolean enabled);
	
}
