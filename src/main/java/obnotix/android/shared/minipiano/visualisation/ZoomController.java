package obnotix.android.shared.minipiano.visualisation;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ZoomControls;

/**
 * Shows the zoom buttons with a fade and hides them again after a delay.
 */
public final class ZoomController {
	public final ZoomControls zoomControls;
	public Animation showAnimation;
	private Animation hideAnimation;
	private final Activity activity;

	private final Runnable hide = new Runnable() {
		@Override
		public void run() {
			if (zoomControls.getVisibility() == View.VISIBLE) {
				zoomControls.startAnimation(hideAnimation);
				zoomControls.setVisibility(View.GONE);
			}
		}
	};

	public ZoomController(Activity activity, ZoomControls zoomControls) {
		this.activity = activity;
		this.zoomControls = zoomControls;
	}

	public void setup() {
		showAnimation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
		hideAnimation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
	}

	/**
	 * A later call replaces the hide that is still waiting.
	 */
	public void hideAfter(long millis) {
		zoomControls.removeCallbacks(hide);
		zoomControls.postDelayed(hide, millis);
	}
}
