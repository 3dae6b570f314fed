/*
 * Opens the fragment's sort dialog when the sort button is tapped; the dialog must already exist
 * on the fragment by then.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import android.view.View;

final class SortButtonClickListener implements View.OnClickListener {
    private FileListFragment fragment;

    SortButtonClickListener(FileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.sortDialog.show();
    }
}
