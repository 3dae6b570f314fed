/*
 * Tracks the overflow menu's fade-out. The activity's menuAnimating flag is true while the fade
 * runs. When the fade ends, the menu view is set to GONE first and the flag is cleared after that.
 */
package obnotix.android.shared.minipiano.fragments;

import android.view.View;
import android.view.animation.Animation;

/**
 * Removes the overflow menu once its fade-out has ended.
 */
final class HideMenuAnimationListener implements Animation.AnimationListener {
	private final PianoFragmentActivity activity;
	private final View menuView;

	HideMenuAnimationListener(PianoFragmentActivity activity, View menuView) {
		this.activity = activity;
		this.menuView = menuView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.menuAnimating = true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		menuView.setVisibility(View.GONE);
		activity.menuAnimating = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
