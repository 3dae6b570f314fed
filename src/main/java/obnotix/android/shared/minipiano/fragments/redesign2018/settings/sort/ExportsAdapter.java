/*
 * Shows exported files in a RecyclerView and fills in each row's duration, size and availability
 * from details loaded off the UI thread. updateFiles sorts the list and queues a job on a single
 * background thread. That job builds a FileInfo per file into infoCache, then posts
 * ExportsUpdateRunnable to redraw all rows, and onBindViewHolder reads that cache. Both threads
 * use infoCache, and they only touch it inside a lock on the map itself. Taps on the play area go
 * through ExportsClickListener and row taps go through ItemHolder.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings.sort;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import obnotix.android.keychord.R;
import obnotix.android.shared.document.DocumentFile;
import obnotix.android.shared.minipiano.binding.RecordingListingBinding;
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.FileListFragment;
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.SortOrder;

/**
 * Lists exported files and loads their details on a background thread.
 */
public final class ExportsAdapter extends RecyclerView.Adapter implements FileListFragment.PlaybackCallbacks
{
    final FileListFragment fragment;
    private List<DocumentFile> files = new ArrayList<>();
    /**
     * Keyed by the DocumentFile object, so lookups depend on DocumentFile equality; entries are
     * replaced, never removed.
     */
    private HashMap<DocumentFile, FileInfo> infoCache = new HashMap<>();
    private ExecutorService executor;


    public ExportsAdapter(FileListFragment _tab)
    {
        // A single worker runs queued loading jobs one after another, so two quick updateFiles
        // calls load in call order rather than in parallel.
        fragment = _tab; executor = Executors.newSingleThreadExecutor((Runnable _r) -> {
            Thread thread = new Thread(_r);
            thread.setName("ExportsExecutor");
            return thread;
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _vh, int position)
    {
        ItemHolder vh = (ItemHolder) _vh;

        DocumentFile  file = files.get(position); String name = file.getName();
        vh.nameView.setText(name);


        try
        {
            FileInfo info;
            synchronized (infoCache)
            {
                info = infoCache.get(file);
            }

            // Until the background job has stored this file, the row shows blank details.
            if (info == null)
            {
                vh.durationView.setText(""); vh.sizeView.setText("");
                vh.statusView.setText("");
            }
            else
            {
                vh.durationView.setText(info.duration); vh.sizeView.setText(info.size);
                vh.statusView.setVisibility(info.available ? View.VISIBLE : View.INVISIBLE);
            }

            vh.playArea.setOnClickListener(new ExportsClickListener(this,file));

            // The playing file is matched by name, so every row whose name equals it shows the
            // stop icon.
            if(fragment.playingFile!=null && file.getName().equals(fragment.playingFile.getName()))
            {
                vh.playIcon.setImageResource(R.drawable.button_darker_stop);
            }
            else
            {
                vh.playIcon.setImageResource(R.drawable.button_darker_play);
            }
        }
        catch (Exception e)
        { e.getMessage(); }
    }
    public final void updateFiles(List<DocumentFile>  _files,SortOrder _by,boolean _desc)
    {
        files = ListSorter.sorted(_files,_by,_desc);
        // The job captures this local list, so a later updateFiles that replaces files does not
        // change what this job walks.
        final List<DocumentFile> sortedFiles = files;
        executor.submit((Runnable) () -> {
            for (int i=0;i<sortedFiles.size();i++)
            {
                try
                {
                    DocumentFile  file = sortedFiles.get(i);
                    // Cached entries are loaded again into a fresh entry rather than skipped, so
                    // duration, size and availability are refreshed on every update.
                    FileInfo info = new FileInfo(fragment.getContext(), file);
                    info.load();
                    synchronized (infoCache)
                    {
                        infoCache.put(file, info);
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }

            try
            {
                // If the fragment is detached, getActivity() returns null; the exception is caught
                // and printed, and no redraw is posted.
                fragment.getActivity().runOnUiThread(new ExportsUpdateRunnable(this, null));
            }
            catch (Throwable t)
            {
                t.printStackTrace();
            }
        });
        // Does not wait for the job: rows redraw at once in the new order with whatever the cache
        // already holds.
        notifyDataSetChanged();
    }
    @Override public int getItemCount() { return files.size(); }

    @Override
    public List<DocumentFile> getFiles()
    {
        return files;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup _v, int _vt)
    {
        RecordingListingBinding B = RecordingListingBinding.inflate(
                fragment.getLayoutInflater(),
                _v
        );

        return new ItemHolder(fragment,B);
    }
}
