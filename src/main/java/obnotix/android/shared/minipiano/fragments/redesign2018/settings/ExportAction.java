package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import obnotix.android.shared.document.DocumentFile;

/**
 * The export action of a recording: exports it, and adds the new file to the list when done.
 */
final class ExportAction implements Runnable {
    final FileListFragment fragment;
    private final DocumentFile file;

    ExportAction(FileListFragment fragment, DocumentFile file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public final void run() {
        this.fragment.exportFile(this.file, new ExportFinishedListener(this));
    }
}
