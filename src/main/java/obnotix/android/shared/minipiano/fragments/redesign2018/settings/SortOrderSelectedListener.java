/*
 * Applies a spinner pick to the sort dialog and, on a selection or when nothing is selected, turns
 * off the scrim that the spinner-open handler turned on.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class SortOrderSelectedListener implements AdapterView.OnItemSelectedListener {
    private FileListFragment fragment;
    private List sortOrders;

    SortOrderSelectedListener(FileListFragment fragment, List list) {
        this.fragment = fragment;
        this.sortOrders = list;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        // The position indexes the supplied list directly, so that list must hold SortOrder values
        // in the spinner's own order.
        this.fragment.sortDialog.setSortOrder((SortOrder) this.sortOrders.get(i));
        this.fragment.scrim.disableScrim();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
        this.fragment.scrim.disableScrim();
    }
}
