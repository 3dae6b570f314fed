package obnotix.android.shared.minipiano.fragments;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the overflow menu as its fade-in starts; hiding it is blocked until the fade ends.
 */
final class ShowMenuAnimationListener implements Animation.AnimationListener {
	private final PianoFragmentActivity activity;
	private final View menuView;

	ShowMenuAnimationListener(PianoFragmentActivity activity, View menuView) {
		this.activity = activity;
		this.menuView = menuView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.menuAnimating = true;
		menuView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.menuAnimating = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
