package obnotix.android.shared.minipiano.fragments;

/**
 * Redraws the piano fragment shown when it runs.
 */
final class RefreshRunnable implements Runnable {
	private final PianoFragmentActivity activity;

	RefreshRunnable(PianoFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.pianoFragment != null) {
			activity.pianoFragment.refresh();
		}
	}
}
