/*
 * Zoom-in button. With 14 white keys shown, it passes 13 to the fragment's setTransposition. It
 * then runs clampZoom before applyZoom, so whatever clampZoom changes is in place when the zoom is
 * applied.
 */
package obnotix.android.shared.minipiano.fragments;

import android.view.View;

/**
 * Zoom in: one white key fewer on the keyboard.
 */
final class ZoomInListener implements View.OnClickListener {
	private final PianoFragmentActivity activity;

	ZoomInListener(PianoFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pianoFragment.setTransposition(activity.pianoFragment.getWhiteKeyCount() - 1);
		activity.clampZoom();
		activity.applyZoom();
	}
}
