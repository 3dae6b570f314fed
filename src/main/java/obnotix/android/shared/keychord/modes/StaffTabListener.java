/*
 * Flips the drawer to the page of the selected tab and saves the position under the owner's class
 * name, which StaffDictionary.onCreate reads back to reopen that tab.
 */
package obnotix.android.shared.keychord.modes;

import android.widget.ViewFlipper;

import obnotix.android.keychord.R;
import obnotix.android.shared.keychord.KeyChordPrefs;
import obnotix.android.shared.widgets.TabSelectedListener;

final class StaffTabListener extends TabSelectedListener
{
    private StaffDictionary owner;
    
    StaffTabListener(StaffDictionary owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void onTabSelected (int position) {
        ((ViewFlipper) this.owner.findViewById(R.id.drawer_viewflipper)).setDisplayedChild(position);
        KeyChordPrefs.setLastUsedTab(owner.getClass().getName(), position);
    }
}
