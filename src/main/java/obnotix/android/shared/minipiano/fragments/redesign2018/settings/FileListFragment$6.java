package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import android.content.DialogInterface;

final class FileListFragment$6 implements DialogInterface.OnClickListener {
    private FileListFragment fragment;

    FileListFragment$6(FileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Only closes the dialog; no file or list changes here.
        dialogInterface.dismiss();
    }
}
