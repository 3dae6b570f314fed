/*
 * Holds queued actions and runs the ones whose trigger kind and before/after flag match the call,
 * then drops each one that ran while it was still pending.
 */
package obnotix.android.shared.visualpiano.abstracts;

import java.util.ArrayList;
import java.util.List;

public final class ActionQueue {

	/** 操作列表 */
	private List<PendingAction> actions = new ArrayList<PendingAction>();
	
	/** 加入操作实例 */
	public final void add(PendingAction a) {
		actions.add(a);
	}
	
	public final void runActions(int triggeredBy, boolean repeatBehavior) {
		
		// Iterates over a copy because matching actions are removed from the live list inside the
		// loop.
		for (PendingAction a : new ArrayList<PendingAction>(actions)) {
			
			if (a.getKey() == triggeredBy && 
					a.isRepeating() == repeatBehavior) {
				a.getAction().run();
			} else {
				continue;
			}
			
			if (a.isPending()) {
				// Removal matches by identity, so exactly this queued action is the one removed.
				for (int i = 0; i < actions.size(); i++) {
					if (actions.get(i) == a) {
						actions.remove(i);
						break;
					}
				}
			}
			
		}
	}
	
}
