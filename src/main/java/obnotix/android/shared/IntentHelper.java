package obnotix.android.shared;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import obnotix.android.keychord.R;
import obnotix.android.shared.region.ErrorLogger;

/**
 * Helper class to start activities and handle exceptions such as GooglePlay/Amazon chooser is not available.
 */
public final class IntentHelper {

	/** Opens a chooser for the given intent, or shows a dialog if it could not be started. */
	public static void startChooser(Activity a, Intent i, int... requiredAppVersion) {
		// The null title lets the system chooser show its default title.
		final Intent si = Intent.createChooser(i, null);		
		final int requiredAppVersionSafe = requiredAppVersion.length;
		// Any exception from starting the chooser is logged and shown as a dialog instead of
		// propagating to the caller.
		try {
			a.startActivity(si);
		} catch (Exception e) {
			ErrorLogger.log(e);
			new AlertDialog.Builder(a).setTitle(R.string.market_not_available)
			.setMessage(a.getString(R.string.market_not_available_content) + "\n" +                                                           
                    "\n" +                                                            
                    "Feel free to search for 'ExamplePublisher', 'Fretter' and 'KeyChord' on your provider's app market.")
            .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            	@Override
            	public void onClick(final DialogInterface dialog, final int which) {
            		// OK only dismisses; nothing is retried.
            		dialog.dismiss();
            	} })
            .create().show();
		}
	}
}
