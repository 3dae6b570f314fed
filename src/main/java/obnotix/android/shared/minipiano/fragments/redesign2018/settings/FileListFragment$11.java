package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import android.view.View;

final class FileListFragment$11 implements View.OnClickListener {
    private FileListFragment fragment;

    FileListFragment$11(FileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Going back waits for the scrim's callback and does not happen on this click itself.
        this.fragment.scrim.enableScrim(view2 -> FileListFragment$11.onClick$lambda$0(fragment, view2));
    }

    private static final void onClick$lambda$0(FileListFragment fileListFragment, View view) {
        fileListFragment.navigator.goBack();
    }
}
