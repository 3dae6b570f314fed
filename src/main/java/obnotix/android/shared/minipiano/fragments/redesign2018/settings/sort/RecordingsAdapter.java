/*
 * Shows MIDI recordings in a RecyclerView with each row's duration and instrument names, parsed
 * off the UI thread. updateFiles sorts the list and queues a job on a single background thread.
 * That job parses each file into a MidiFileLoader stored in infoCache, then posts
 * RecordingsUpdateRunnable to redraw all rows, and onBindViewHolder formats what the cache holds.
 * infoCache is read on the UI thread and written on the worker, always under a lock on the map
 * itself. Instrument names come from installed sample add-ons or from a string-array resource.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings.sort;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.midi.synth.AnalyzerResult;
import app.midi.synth.MidiInstrumentAnalyzer;
import app.midi.synth.addon.AddonManager;
import app.midi.synth.addon.SampleAddon;
import obnotix.android.keychord.R;
import obnotix.android.shared.document.DocumentFile;
import obnotix.android.shared.minipiano.binding.RecordingListingBinding;
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.FileListFragment;
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.SortOrder;

/**
 * Lists MIDI recordings and loads their duration and instruments on a background thread.
 */
public final class RecordingsAdapter extends RecyclerView.Adapter implements FileListFragment.PlaybackCallbacks
{
    final FileListFragment fragment;
    private List<DocumentFile> files = new ArrayList<>();
    private HashMap<DocumentFile, MidiFileLoader> infoCache = new HashMap<>();
    /**
     * Queried on each bind for the sample add-ons whose names label sampler instruments.
     */
    private AddonManager player;
    private ExecutorService executor;

    public RecordingsAdapter(FileListFragment _host,Context _context)
    {
        this.fragment = _host;

        player   = new AddonManager(_context);

        executor = Executors.newSingleThreadExecutor((Runnable _r) -> {
            Thread thread = new Thread(_r);
            thread.setName("RecordingsExecutor");
            return thread;
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _vh, int position)
    {
        ItemHolder vh = (ItemHolder) _vh;
        DocumentFile  file = files.get(position);
        String name = file.getName();
        vh.nameView.setText(name);

        try
        {
            MidiFileLoader info;
            synchronized (infoCache)
            {
                info = infoCache.get(file);
            }

            // Rows show blank details until their file is parsed, and stay blank if parsing
            // failed.
            if (info == null || info.midi == null)
            {
                vh.sizeView.setText(""); vh.durationView.setText("");

            }
            else
            {
                MidiInstrumentAnalyzer analyzer = info.midi;
                // Rounded seconds, e.g. 61 becomes 1:01.
                int durationSeconds = analyzer.getRoundedDuration();
                int minutes = durationSeconds / 60;
                int seconds = durationSeconds % 60;
                String instruments      = "";
                ArrayList values      = new ArrayList<>();
                String dur            = String.format("%d",minutes) + ":" + String.format("%02d",seconds);

                for (AnalyzerResult r : analyzer.getResults())
                {
                    if (r.getSamplerSynth())
                    {
                        // The first add-on whose id equals the instrument number supplies the
                        // name; with no match nothing is added for this result.
                        for (SampleAddon ad : player.getAddons())
                        {
                            if (ad.getId() == r.getInstrumentNumber())
                            {
                                values.add(ad.getName());
                                break;
                            }
                        }
                    }
                    else
                    {
                        try {
                            Context context = fragment.getContext();
                            int instrument = r.getInstrumentNumber();
                            // Numbers past the end of the array show as ?. An exception here, such
                            // as from a negative number or a null context, skips just this result.
                            String[] descriptions = context.getResources().getStringArray(R.array.midi__description_list);
                            values.add(instrument < descriptions.length ? descriptions[instrument] : "?");
                        }
                        catch(Exception e) {}
                    }
                }
                // Names join in result order, e.g. Piano and ? give "Piano, ?"; with no names the
                // text is empty.
                instruments = org.apache.commons.lang3.StringUtils.join(values,", ");
                vh.durationView.setText(dur); vh.sizeView.setText(instruments);

            }

            vh.playArea.setOnClickListener(new RecordingsClickListener(this,file));

            if(fragment.playingFile!=null && file.getName().equals(fragment.playingFile.getName()))
            {
                vh.playIcon.setImageResource(R.drawable.button_darker_stop);
            }
            else
            {
                vh.playIcon.setImageResource(R.drawable.button_darker_play);
            }
            // Recordings never show the status marker, unlike export rows, where FileInfo
            // availability controls it.
            vh.statusView.setVisibility(View.INVISIBLE);
        }
        catch (Exception e)
        { e.getMessage(); }
    }
    public final void updateFiles(List<DocumentFile>  _files,SortOrder _by,boolean _desc)
    {
        files = ListSorter.sorted(_files,_by,_desc);
        executor.submit((Runnable) () -> {
            // The job reads the files field when it runs, not a snapshot, so a job queued before a
            // later updateFiles call walks the newer list.
            for (int i=0;i<files.size();i++)
            {
                try
                {
                    DocumentFile  file = files.get(i);
                    // Cached entries are parsed again into a fresh loader rather than skipped, so
                    // edited recordings show fresh details.
                    MidiFileLoader info = new MidiFileLoader(file);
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
                // With a detached fragment getActivity() returns null; the exception is caught and
                // printed, and no redraw is posted.
                fragment.getActivity().runOnUiThread(new RecordingsUpdateRunnable(this, null));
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

        return new ItemHolder(fragment, B);
    }
}
