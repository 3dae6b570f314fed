package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import obnotix.android.shared.document.DocumentFile;

final class FileListFragment$15$1 implements FileListFragment.ExportListener {
    private FileListFragment$15 this$0;

    FileListFragment$15$1(FileListFragment$15 fileListFragment$15) {
        this.this$0 = fileListFragment$15;
    }

    @Override
    public final void onExportFinished(boolean finished, DocumentFile docFile) {
        // Both an unfinished export and a finished one with no resulting file are ignored.
        if (finished && docFile != null) {
            this.this$0.fragment.onFileExported(docFile);
        }
    }
}
