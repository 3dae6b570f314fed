/*
 * Holds one exported file's display details, which load() computes and ExportsAdapter reads
 * through the package-visible fields. Until load() runs, duration and size are null and available
 * is false.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings.sort;

import android.content.Context;

import java.text.DecimalFormat;

import obnotix.android.shared.document.DocumentFile;
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.FileListFragment;
import obnotix.android.shared.minipiano.helper.recording.RecordingStore;

public final class FileInfo
{
    String duration;
    String size;
    boolean available;
    private int durationSeconds;
    private long sizeBytes;
    private Context context;
    private DocumentFile file;


    public FileInfo(Context _context, DocumentFile _file)
    {
        context = _context; file = _file;
    }

    public final void load()
    {
        durationSeconds = RecordingStore.getDuration(context, file);

        // Whole seconds split into minutes and padded seconds, e.g. 125 gives 2 and 5, shown as
        // 2:05.
        int min = durationSeconds / 60;
        int sec = durationSeconds % 60;

        duration  = String.format("%d",min) + ":" + String.format("%02d",sec);
        sizeBytes = file.getLength();
        available = FileListFragment.isAvailable(context,file);
        // Bytes divided by 1024 twice, floored at 0.1, so an empty file shows 0.1 MB and 1572864
        // bytes shows 1.5 MB.
        size = String.format("%s MB",new DecimalFormat("0.0").format(Math.max(0.1f, (float) (file.getLength() / 1024.0f)/1024.0f)));
    }
}
