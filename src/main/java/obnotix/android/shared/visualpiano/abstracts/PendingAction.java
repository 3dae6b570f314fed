/*
 * Describes one queued action: a trigger kind from the Trigger constants, a Runnable, and a flag
 * that ActionQueue compares with its repeatBehavior argument to run the action before or after the
 * triggering work. Equality and hashing depend only on the Runnable.
 */
package obnotix.android.shared.visualpiano.abstracts;

/**
 * 排入待执行列表的操作
 */
public final class PendingAction {

	public static final class Trigger {
		public static final int ON_DRAW = 1;
		public static final int ON_SIZE_CHANGED = 2;
		
		private static final int[] VALUES = {ON_DRAW, ON_SIZE_CHANGED};
		
		public static int[] values() {
			// Returns a clone so callers cannot change the shared array.
			return VALUES.clone();
		}
	}
	
	/** 执行内容 */
	private Runnable action;

	/** 是否等待执行 */
	private boolean pending;

	/** 状态 */
	private boolean repeating;
	
	/** 触发类型 */
	private int key;
	
	/**
	 * 建构方法
	 * @param key 触发类型
	 * @param action 要执行的动作
	 * @param repeating 是否在触发动作之前执行
	 */
	public PendingAction(int key, Runnable action, boolean repeating) {
		this.key = key;
		this.action = action;
		// Every new action starts pending, and no shown code clears the flag, so ActionQueue
		// removes the action after its first run.
		this.pending = true;
		this.repeating = repeating;
	}
	
	/** 取得要执行的动作 */
	public final Runnable getAction() { return action; }
	
	/** 是否等待执行 */
	public final boolean isPending() { return pending; }

	/** 是否在触发动作之前执行 */
	public final boolean isRepeating() { return repeating; }
	
	/** 取得该动作的触发类型 */
	public final int getKey() { return key; }
	
	@Override
	public final boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		
		PendingAction that = (PendingAction) o;
		
		// Two actions that share a Runnable are equal even when their key or repeating flag
		// differ.
		return action.equals(that.action);
	}
	
	@Override
	public final int hashCode() {
		return action.hashCode();
	}
	
}
