/*
 * Passes the hardware-acceleration query on to the given Canvas.
 */
package obnotix.android.shared.visualpiano;

import android.graphics.Canvas;

public class HoneyCombHelper {
    public boolean isHardwareAccelerated(Canvas canvas) {
        return canvas.isHardwareAccelerated();
    }
}
