/*
 * Confirm button of the delete dialog. It takes the file off the fragment's lists, deletes it,
 * rereads both folders through refreshFiles and then closes the dialog.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import android.content.DialogInterface;

import obnotix.android.shared.document.DocumentFile;

final class DeleteClickListener implements DialogInterface.OnClickListener {
    private FileListFragment fragment;
    private DocumentFile file;

    DeleteClickListener(FileListFragment fragment, DocumentFile documentFile) {
        this.fragment = fragment;
        this.file = documentFile;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The entry leaves the list before the file is deleted, and refreshFiles runs afterwards.
        this.fragment.removeFromList(this.file);
        this.file.delete();
        this.fragment.refreshFiles();
        // Dismissed last, after refreshFiles has passed the new listings to the adapters.
        dialogInterface.dismiss();
    }
}
