package obnotix.android.shared;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.net.URLEncoder;

public final class MarketLinks {

	/**
	 * Distribution channels that are supported by the application.
	 */
	public static final class StoreType {

		/**
		 * The application is available on the amazon appstore
		 */
		public static final int AMAZON = 1;

		/**
		 * The application is available anywhere that is not the amazon appstore
		 */
		public static final int OTHER = 2;

		/**
		 * Kept private; values() hands out a clone so callers cannot change the shared array.
		 */
		private static final int[] VALUES = new int[] { AMAZON, OTHER };

		public static int[] values() {
			return VALUES.clone();
		}

		protected StoreType() {}
	}

	/** Opens this app's page on Amazon, falling back to the publisher search on GooglePlay. */
	public static void openStore(Activity a) {

		// Tries, in order, this app's Amazon page, the publisher search in the market app, then
		// the web search. If no activity handles any of them, nothing happens.
		final Intent goToMarket = new Intent(Intent.ACTION_VIEW);
		goToMarket.setData(Uri.parse(buildAmazonUri(a, null)));
		// Each URI is started only if an activity resolves it, so the chooser is not opened for an
		// unhandled link.
		if (a.getPackageManager().queryIntentActivities( goToMarket,  PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
			IntentHelper.startChooser(a, goToMarket);
		} else {
			goToMarket.setData(Uri.parse("market://search?q=pub:ExamplePublisher"));
			if (a.getPackageManager().queryIntentActivities( goToMarket,  PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
				IntentHelper.startChooser(a, goToMarket);
			} else {
				goToMarket.setData(Uri.parse("http://play.google.com/store/search?q=pub:ExamplePublisher"));
				if (a.getPackageManager().queryIntentActivities( goToMarket,  PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
					IntentHelper.startChooser(a, goToMarket);
				}
			}
		}
	}

	/** Opens the store page for the given app (package name).
	 */
	public static void openStoreForPackage(Activity a, String packageName) {

		// open market for the given package
		final Intent goToMarket = new Intent(Intent.ACTION_VIEW);
		// packageName is concatenated into the URI without encoding.
		goToMarket.setData(Uri.parse("amzn://apps/android?p=" + packageName));
		if (a.getPackageManager().queryIntentActivities( goToMarket,  PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
			IntentHelper.startChooser(a, goToMarket);
		} else {			
			goToMarket.setData(Uri.parse("market://details?id=" + packageName));
			if (a.getPackageManager().queryIntentActivities( goToMarket,  PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
				IntentHelper.startChooser(a, goToMarket);
			} else {
				goToMarket.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
				if (a.getPackageManager().queryIntentActivities( goToMarket,  PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
					IntentHelper.startChooser(a, goToMarket);
				}
			}
		}
	}

	/**
	 * Opens the app store with a fall back option to Amazon or the Play Store.
	 * @param a: the activity used for all operations (not null).
	 * @param detailedMarketName: the currently used store (not null)
	 * @param appIdPath: additional details that add to the uri to find an application individually.
	 */
	public static void 	openStoreWithFallback(final Activity a, final String detailedMarketName, final String appIdPath){
		// Any market name containing "amazon", in any case, selects the Amazon path. A null name
		// throws NullPointerException.
		int storeType = StoreType.OTHER;
		if(detailedMarketName.toLowerCase().contains("amazon")){
			storeType = StoreType.AMAZON;
		}

		if(storeType == StoreType.AMAZON){
			// amazon path

			boolean didOpenStore = tryOpenUri(a, buildAmazonUri(a, appIdPath));

			// Each fallback runs only when no handler was found for the previous URI. A null
			// appIdPath falls back to the publisher search instead of a details page.
			if(didOpenStore != true){
				String uri = "market://search?q=pub:ExamplePublisher";
				if(appIdPath != null){
					uri = "market://details?id=" + appIdPath;
				}
				didOpenStore = tryOpenUri(a, uri);
			}
			if(didOpenStore != true){
				String uri = "http://play.google.com/store/search?q=pub:ExamplePublisher";
				if(appIdPath != null){
					uri = "http://play.google.com/store/apps/details?id=" + appIdPath;
				}
				didOpenStore = tryOpenUri(a, uri);
			}

		}else{
			// google play path

			String uri = "market://search?q=pub:ExamplePublisher";
			if(appIdPath != null){
				uri = "market://details?id=" + appIdPath;
			}	
			boolean didOpenStore = tryOpenUri(a, uri);

			if(didOpenStore != true){
				didOpenStore = tryOpenUri(a, buildAmazonUri(a, appIdPath));
			}
			if(didOpenStore != true){
				uri = "http://play.google.com/store/search?q=pub:ExamplePublisher";
				if(appIdPath != null){
					uri = "http://play.google.com/store/apps/details?id=" + appIdPath;
				}				
				didOpenStore = tryOpenUri(a, uri);
			}
		}
	}

	/**
	 * Tries to open the given uri, returns true if an app could handle it.
	 */
	private static boolean tryOpenUri(Activity a, String uri){
		final Intent goToMarket = new Intent(Intent.ACTION_VIEW);
		goToMarket.setData(Uri.parse(uri));
		// True means a handler resolved and the chooser was requested. startChooser catches start
		// failures, so true does not prove the store opened.
		if (a.getPackageManager().queryIntentActivities( goToMarket,  PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
			IntentHelper.startChooser(a, goToMarket);
			return true;
		}
		return false;
	}

	private static String buildAmazonUri (Activity a, String appIdPath){
		String uri;
		
		// Without an app id, this app's own package is used with showAll=1.
		if(appIdPath == null){	
			uri = "amzn://apps/android?p=" + a.getPackageName() + "&showAll=1";
		}else{
			uri = "amzn://apps/android?p=" + appIdPath;
		}
		
		return uri;
	}

	/**
	 * Adds a referrer information to the uri.
	 * @param uri: the base uri.
	 */
	public static String addReferrer(String uri, AppEnums.AppEdition origin, AppEnums.AdType ad, AppEnums.EntryPoint entryPoint, String campaign){

		// Appends with '&', so the uri must already carry a query string. The parameters are
		// form-encoded; for example, origin KeyChord gives "utm_source%3DKeyChord%26...". A null
		// campaign becomes "null".
		uri += "&referrer=" +
			URLEncoder.encode(String.format("utm_source=%s&utm_medium=%s&utm_content=%s&utm_campaign=%s",
				origin.name(),
				ad.name(),
				entryPoint.name(),
				campaign));
			
		return uri ;
	}
}
