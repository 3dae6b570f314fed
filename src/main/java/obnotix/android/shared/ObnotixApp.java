/*
 * Application base class whose onCreate adds nothing to the platform's.
 */
package obnotix.android.shared;

import android.app.Application;

public class ObnotixApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
