package obnotix.android.shared.visualpiano.abstracts;

/**
 * 钢琴事件处理监听
 */
public interface PianoListener {

	/**
	 * 当有钢琴键被点击时发动
	 * @param key 被点击的键实例
	 */
	public void onKeyPressed(PianoKey key);

	/**
	 * 当钢琴按键被移动时
	 * @param key 移动的按键实例
	 * @param offset 距离
	 * @param fling 是否甩动，即移动后没有停在任何按键上
	 */
	public void onKeyMoved(PianoKey key, float offset, boolean fling);
	
	/**
	 * 键盘启用状态变更时呼叫
	 */
	public void onEnabledChanged(boolean enabled);
	
}
