/*
 * Reads the running package's version name from the package manager, returning "?" when the
 * package lookup fails.
 */
package obnotix.android.shared;

import android.app.Activity;
import android.content.pm.PackageManager;

public final class AppInfo {
	
	public static String getVersionName(Activity a) {
		String v = null;
		try {
			v = a.getPackageManager().getPackageInfo(a.getApplicationContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException nnfe) {
			v = "?";
		}
		return v;
	}
}
