/*
 * Export callback that forwards a produced file to the fragment of the given ExportAction, reached
 * through its fragment field.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import obnotix.android.shared.document.DocumentFile;

final class ExportFinishedListener implements FileListFragment.ExportListener {
    private ExportAction action;

    ExportFinishedListener(ExportAction action) {
        this.action = action;
    }

    @Override
    public final void onExportFinished(boolean finished, DocumentFile docFile) {
        // A failed export or a null file is dropped without notice.
        if (finished && docFile != null) {
            this.action.fragment.onFileExported(docFile);
        }
    }
}
