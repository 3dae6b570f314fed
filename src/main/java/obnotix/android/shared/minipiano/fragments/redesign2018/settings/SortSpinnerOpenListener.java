/*
 * When the sort spinner is tapped, turns on the fragment's scrim with a click handler that
 * navigates back; SortOrderSelectedListener turns the scrim off again.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import android.view.View;

final class SortSpinnerOpenListener implements View.OnClickListener {
    private FileListFragment fragment;

    SortSpinnerOpenListener(FileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.scrim.enableScrim(view2 -> SortSpinnerOpenListener.goBack(fragment, view2));
    }

    private static final void goBack(FileListFragment fileListFragment, View view) {
        fileListFragment.navigator.goBack();
    }
}
