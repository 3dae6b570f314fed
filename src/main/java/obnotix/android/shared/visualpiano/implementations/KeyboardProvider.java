/*
 * Abstract source of the key region list that keys query for their neighbors.
 */
package obnotix.android.shared.visualpiano.implementations;

import obnotix.android.shared.visualpiano.KeyRegionList;

public abstract class KeyboardProvider {
    public abstract KeyRegionList getKeyboard();
}
