/*
 * Enumerations naming app editions, ad types and entry points, as used in referrer tags.
 */
package obnotix.android.shared;

public final class AppEnums {
	
	public enum AppEdition {
		MiniPianoPro, MiniPianoLite, KeyChord, KeyChordLite, Fretter, FretterLite
	}
	
	public enum AdType {
		HouseAd, OtherAppsLink, UpgradeToPaid
	}
	
	public enum EntryPoint {
		MenuItem, Dialog, About
	}
}
