/*
 * Text view that uses the roman Frutiger font, giving CustomFontTextView its raw resource id and
 * temp file name. Unlike the bold variant, it adds no edit-mode styling.
 */
package obnotix.android.shared.splash;

import android.content.Context;
import android.util.AttributeSet;

import obnotix.android.shared.FontResources;

public class FrutigerRomanTextView extends CustomFontTextView {

	public FrutigerRomanTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getTypeFaceRawResID() {
		return FontResources.frutiger_roman;
	}

	@Override
	public String getTempFileName() {
		return "Frutiger_Roman.ttf";
	}

}
