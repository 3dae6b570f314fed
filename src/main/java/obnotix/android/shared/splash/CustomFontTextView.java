package obnotix.android.shared.splash;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A text view in a font shipped as a raw resource. Typeface reads fonts from files, so the font
 * is copied once to a cache file named by getTempFileName(); each font is loaded once per process.
 */
public abstract class CustomFontTextView extends TextViewCompat {

	private static final Map<String, Typeface> typefaces = new HashMap<>();

	public CustomFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			Typeface typeface = loadTypeface(context, getTypeFaceRawResID(), getTempFileName());
			if (typeface != null) {
				setTypeface(typeface);
			}
		}
	}

	public abstract int getTypeFaceRawResID();

	public abstract String getTempFileName();

	private static synchronized Typeface loadTypeface(Context context, int rawResId, String fileName) {
		Typeface typeface = typefaces.get(fileName);
		if (typeface == null) {
			File file = new File(context.getCacheDir(), fileName);
			try (InputStream in = context.getResources().openRawResource(rawResId);
				 OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
			} catch (IOException e) {
				// The view keeps its default typeface.
				return null;
			}
			typeface = Typeface.createFromFile(file);
			typefaces.put(fileName, typeface);
		}
		return typeface;
	}
}
