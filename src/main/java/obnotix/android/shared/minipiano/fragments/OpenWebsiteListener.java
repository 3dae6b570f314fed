/*
 * Dialog button handler that starts an ACTION_VIEW intent on the URL held in the activity's
 * project URL string resource. It ignores the dialog and the pressed button.
 */
package obnotix.android.shared.minipiano.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import obnotix.android.shared.minipiano.R;

/**
 * Opens the translation project's website.
 */
final class OpenWebsiteListener implements DialogInterface.OnClickListener {
	private final PianoFragmentActivity activity;

	OpenWebsiteListener(PianoFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.crowdin_url))));
	}
}
