/*
 * Dialog button handler that only closes the dialog it was clicked in; the button index is
 * ignored, so every button behaves the same.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    private FileListFragment fragment;

    DismissClickListener(FileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
