/*
 * Decides once, at construction, whether the screen's size class is large or extra-large, exposing
 * the result in isLargeScreen.
 */
package obnotix.android.shared.minipiano;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenSizeDetector {
    public boolean isLargeScreen = false;
    private Context context;
    public ScreenSizeDetector(Context context) {
        this.context = context;
        // The mask keeps only the size bits of screenLayout, dropping its other flags.
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        isLargeScreen = (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE
                || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE);
    }
}
