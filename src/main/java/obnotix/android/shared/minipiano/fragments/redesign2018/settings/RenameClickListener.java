/*
 * Handles the confirm button of a rename dialog: reads the typed name, appends the fixed extension
 * and renames the DocumentFile only when that full name is not already in the fragment's storage
 * listing, then refreshes the file list. Empty or clashing names show a toast instead and leave
 * the file unchanged.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import obnotix.android.keychord.R;
import obnotix.android.shared.document.DocumentFile;
import obnotix.android.shared.minipiano.helper.AppUtils;

final class RenameClickListener implements DialogInterface.OnClickListener {
    private FileListFragment fragment;
    private TextView input;
    private Context context;
    private String extension;
    private DocumentFile file;

    RenameClickListener(FileListFragment fragment, EditText editText, Context context, String str, DocumentFile documentFile) {
        this.fragment = fragment;
        this.input = editText;
        this.context = context;
        this.extension = str;
        this.file = documentFile;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Trimmed first, so input of only spaces counts as empty.
        String obj = this.input.getText().toString().trim();
        if (obj.length() == 0) {
            Context context = this.context;
            if (context != null) {
                AppUtils.showToast(context, context.getString(R.string.error));
            }
            return;
        }
        // Example: input " song " with extension "mid" becomes "song.mid", and that full name is
        // what gets checked and applied.
        obj = obj + "." + this.extension;
        if (!this.fragment.storage.getFiles().contains(obj)) {
            this.file.setName(obj);
            this.fragment.refreshFiles();
            return;
        }
        Context context2 = this.context;
        if (context2 != null) {
            AppUtils.showToast(context2, context2.getString(R.string.file_exists_aborted));
        }
    }
}
