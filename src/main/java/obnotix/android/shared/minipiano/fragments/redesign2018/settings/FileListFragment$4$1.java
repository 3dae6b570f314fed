package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

final class FileListFragment$4$1 implements Runnable {
    private FileListFragment$4 this$0;

    FileListFragment$4$1(FileListFragment$4 fileListFragment$4) {
        this.this$0 = fileListFragment$4;
    }

    @Override
    public final void run() {
        // Both adapters are refreshed together, on the UI thread via runOnUiThread.
        this.this$0.fragment.adapter.notifyDataSetChanged();
        this.this$0.fragment.fileAdapter.notifyDataSetChanged();
    }
}
