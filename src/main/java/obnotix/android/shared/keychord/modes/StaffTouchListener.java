/*
 * Passes every touch on the staff to the owner's gestureDetector and reports the event handled
 * whenever the detector does.
 */
package obnotix.android.shared.keychord.modes;

import android.view.MotionEvent;
import android.view.View;

final class StaffTouchListener implements View.OnTouchListener
{
    private StaffDictionary owner;
    
    StaffTouchListener (StaffDictionary owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return this.owner.gestureDetector.onTouchEvent(event);
    }
}
