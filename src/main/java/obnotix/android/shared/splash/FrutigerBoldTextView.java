/*
 * Text view that uses the bold Frutiger font, giving CustomFontTextView its raw resource id and
 * temp file name.
 */
package obnotix.android.shared.splash;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import obnotix.android.shared.FontResources;

public class FrutigerBoldTextView extends CustomFontTextView {

	public FrutigerBoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout editor only, the current typeface is restyled as bold for preview.
		if (this.isInEditMode()) {
			Typeface oldTypeface = getTypeface();
			this.setTypeface(oldTypeface, Typeface.BOLD);
		}
	}
	
	@Override
	public int getTypeFaceRawResID() {
		return FontResources.frutiger_bold;
	}

	@Override
	public String getTempFileName() {
		return "Frutiger_Bold.ttf";
	}

}
