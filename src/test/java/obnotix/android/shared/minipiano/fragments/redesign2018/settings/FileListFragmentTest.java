/*
 * Exercises the recordings tab of the settings screen against a real folder. Before each test,
 * FolderDocumentsProvider is installed on files/picked, RecordingStore writes two recordings, tab
 * 4 is opened, and the test waits for loading to settle. rows lays a RecyclerView out at 800 by
 * 2000 so every row has a holder, then reads one text from each row. act taps a row and picks an
 * entry from its action dialog. The tests cover listing, sort reversal, rename, share, delete,
 * export, and natural title order.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import static obnotix.android.shared.minipiano.fragments.redesign2018.settings.PianoSettingsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import obnotix.android.keychord.R;
import obnotix.android.shared.document.DocumentFile;
import obnotix.android.shared.document.MemoryDocument;
import obnotix.android.shared.minipiano.DolbyActivity;
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.sort.ListSorter;
import obnotix.android.shared.minipiano.helper.recording.RecordingStore;
import obnotix.android.shared.minipiano.helper.recording.RecordingStoreTest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import pelrofen.SynthManager;
import standin.storage.FolderDocumentsProvider;

@RunWith(RobolectricTestRunner.class)
public class FileListFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private File folder;
    private Activity activity;
    private FileListFragment tab;

    @Before
    public void twoRecordingsInThePickedFolder() throws Exception {
        PianoSettingsTest.freshKoin();
        folder = new File(context.getFilesDir(), "picked");
        FolderDocumentsProvider.install(context, folder);
        // The synth logger is set before any recording is made or exported.
        SynthManager.setLogger(DolbyActivity.logger);
        RecordingStore store = new RecordingStore(context);
        // The first recording holds 25 notes of 60 and the second a single 62, so the first is
        // longer, which the duration and export-size checks rely on.
        int[] long25 = new int[25];
        Arrays.fill(long25, 60);
        store.createRecording(RecordingStoreTest.record(long25));
        store.createRecording(RecordingStoreTest.record(62));
        activity = PianoSettingsTest.open().get();
        tab = (FileListFragment) PianoSettingsTest.tab(activity, 4);
        settle();
    }

    /** Lets the adapters' background loads post their redraws. */
    private void settle() throws InterruptedException {
        // Waits a fixed 20 rounds of 25 ms, about half a second, draining the main looper each
        // round; there is no condition to stop early.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            idle();
        }
    }

    private String rows(int listId, int textId) {
        RecyclerView list = activity.findViewById(listId);
        // Without a forced measure and layout, findViewHolderForAdapterPosition returns null for
        // rows that were never bound. A height of 2000 fits every row these tests create.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            out.append(((android.widget.TextView) row.itemView.findViewById(textId)).getText()).append(';');
        }
        return out.toString();
    }

    /** Taps recording row i and picks action `action` from its dialog. */
    private Dialog act(int listId, int i, int action) {
        // Laying the list out first ensures the holder for row i exists.
        rows(listId, R.id.recording_listing_title);
        RecyclerView list = activity.findViewById(listId);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        AlertDialog actions = (AlertDialog) ShadowDialog.getLatestDialog();
        // The action index serves as both position and id. As used below, 1 is rename, 2 delete, 3
        // share and 4 export.
        actions.getListView().performItemClick(null, action, action);
        idle();
        // Returns whatever dialog was shown last after the action; the rename and delete callers
        // cast it to AlertDialog.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search that returns the first EditText found, or null when the tree has none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private void rename(int row, String name) {
        AlertDialog dialog = (AlertDialog) act(R.id.recordings_list, row, 1);
        editText(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void listsBothRecordingsWithTheirDurationsAndReselectingTheOrderReversesIt() throws Exception {
        assertEquals("1 - Recording.mid;2 - Recording.mid;", rows(R.id.recordings_list, R.id.recording_listing_title));
        String[] durations = rows(R.id.recordings_list, R.id.recording_listing_duration).split(";");
        // Durations look like "m:ss". The string compare puts the 25-note recording above the
        // one-note recording, which holds as long as both have the same number of minute digits.
        assertTrue(durations[1].matches("\\d+:\\d\\d") && durations[0].compareTo(durations[1]) > 0);

        // Picking the order in use, as the spinner reports a reselection (Robolectric's own
        // setSelection reports every call, so the report is made here directly).
        Spinner sort = activity.findViewById(R.id.recordings_sort_spinner);
        sort.getOnItemSelectedListener().onItemSelected(sort, null, SortOrder.Title.ordinal(), 0);
        settle();
        // Reselecting the order already in use reverses the list from 1, 2 to 2, 1.
        assertEquals("2 - Recording.mid;1 - Recording.mid;", rows(R.id.recordings_list, R.id.recording_listing_title));
    }

    @Test
    public void renameTakesANewNameAndRefusesBlankAndTakenOnes() throws Exception {
        rename(0, "tune");
        // The typed name "tune" is saved with the .mid extension added.
        assertTrue(new File(folder, "tune.mid").exists());

        rename(0, "  ");
        // A blank name is refused with the error toast, and the same name again is refused as
        // already taken.
        assertEquals(context.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        rename(0, "tune");
        assertEquals(context.getString(R.string.file_exists_aborted), ShadowToast.getTextOfLatestToast());
        // The folder's .mid files show that neither refused rename changed anything.
        assertEquals(Arrays.asList("2 - Recording.mid", "tune.mid"), Arrays.stream(folder.list((dir, name) -> name.endsWith(".mid"))).sorted().toList());
    }

    @Test
    public void deleteRemovesTheFileAndShareSendsIt() throws Exception {
        act(R.id.recordings_list, 0, 3);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Spaces in the file name appear as %20 in the stream URI.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("1%20-%20Recording.mid"));

        // Delete asks for confirmation, and the file is removed only after the positive button.
        AlertDialog confirm = (AlertDialog) act(R.id.recordings_list, 0, 2);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(new File(folder, "1 - Recording.mid").exists());
        assertEquals("2 - Recording.mid;", rows(R.id.recordings_list, R.id.recording_listing_title));
    }

    @Test
    public void exportWritesAnAudioFileThatGrowsWithTheRecording() throws Exception {
        act(R.id.recordings_list, 0, 4);
        act(R.id.recordings_list, 1, 4);
        settle();
        // Exports are listed as .mp3 files with the recordings' names and written to the exports
        // subfolder.
        assertEquals("1 - Recording.mp3;2 - Recording.mp3;", rows(R.id.exports_list, R.id.recording_listing_title));
        long longer = new File(folder, "exports/1 - Recording.mp3").length();
        long shorter = new File(folder, "exports/2 - Recording.mp3").length();
        // The export of the 25-note recording must be larger than that of the one-note recording,
        // and both must be non-empty.
        assertTrue(longer + " > " + shorter, longer > shorter && shorter > 0);
    }

    @Test
    public void titlesSortNaturallyAndReverseWhenDescending() {
        List<DocumentFile> files = Arrays.asList(new MemoryDocument("10 - b.mid"), new MemoryDocument("2 - a.mid"));
        // Ascending natural order puts "2 - a.mid" before "10 - b.mid", while plain string order
        // would put "10" first. Passing false reverses the order.
        assertEquals("[2 - a.mid, 10 - b.mid]", ListSorter.sorted(files, SortOrder.Title, true).toString());
        assertEquals("[10 - b.mid, 2 - a.mid]", ListSorter.sorted(files, SortOrder.Title, false).toString());
    }
}
