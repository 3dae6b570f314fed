/*
 * Runs the recordings screen. onCreateView builds the RecordingLibrary, two RecyclerViews with
 * their adapters and a sort spinner backed by SortSettingsViewModel. Each new sort state is stored
 * in sortSetting and passed to refreshFiles, which rereads both folders into the adapters;
 * onResume also rereads them. A row tap opens an action dialog whose choices call playFile, the
 * rename and delete dialogs, the share chooser or exportFile. mediaPlayer and playingFile hold the
 * single running playback and are cleared by stopPlayback, which onPause also calls.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.leff_shadowed.midi.MidiFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.koin.java.KoinJavaComponent;

import app.midi.player.MediaPlayerBackend;
import app.midi.player.MidiPlayer;
import app.midi.player.Player2;
import app.midi.sampler.PelroFenController;
import app.midi.sampler.SamplerListener;
import obnotix.android.keychord.R;
import obnotix.android.shared.document.DocumentFile;
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.sort.ExportsAdapter;
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.sort.RecordingsAdapter;
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.viewmodel.SortSetting;
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.viewmodel.SortSettingsViewModel;
import obnotix.android.shared.minipiano.helper.ScrimHelper;
import obnotix.android.shared.minipiano.helper.recording.RecordingLibrary;
import obnotix.android.shared.minipiano.helper.recording.RecordingStore;
import obnotix.android.shared.minipiano.preferences.AppPreferences;
import obnotix.android.shared.minipiano.visualisation.ReselectableSpinner;

/**
 * Recordings tab: the user's recordings and exported audio files, each sorted by the stored sort
 * setting. A tap on a row offers play, rename, delete, share and, for recordings, export.
 */
public class FileListFragment extends BaseSettingsFragment {

    /** Audio format of an export; the lower-case name is the file extension. */
    public enum ExportType {
        /**
         * The only constant; exportFile derives the extension from the default type's name, so MP3
         * gives "mp3".
         */
        MP3
    }

    /** A list of files shown by one of the two adapters. */
    public interface PlaybackCallbacks {
        /**
         * onItemClicked indexes this list with the row's adapter position, so its order must be
         * the order of the rows on screen.
         */
        List<DocumentFile> getFiles();
    }

    public interface ExportListener {
        /**
         * finished is true only when the rendered file was copied, and docFile is then the target.
         * Every failure passes false and null.
         */
        void onExportFinished(boolean finished, DocumentFile docFile);
    }

    /** The names of the files now listed in both folders. */
    final class Storage {
        /**
         * Recording names come first, then export names. If reading throws, the names gathered
         * before the failure are returned.
         */
        List<String> getFiles() {
            List<String> names = new ArrayList<>();
            try {
                for (DocumentFile file : library.getRecordings(false)) names.add(file.getName());
                for (DocumentFile file : library.getExports(false)) names.add(file.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return names;
        }
    }

    /**
     * The sort spinner. Picking the order already in use reverses the direction; picking another
     * one sorts by it.
     */
    final class SortDialog {
        /**
         * A ReselectableSpinner is used so that choosing the order already selected still reaches
         * the listener and can reverse the direction.
         */
        private final ReselectableSpinner spinner;

        SortDialog(ReselectableSpinner spinner) {
            this.spinner = spinner;
        }

        void show() {
            spinner.performClick();
        }

        /** Closes the open dropdown. */
        void goBack() {
            spinner.callOnDetachedFromWindow();
        }

        void setSortOrder(SortOrder sortOrder) {
            // While the view model has no state yet, any choice is treated as a new sort type.
            SortSetting current = sortSettings.getState().getValue();
            if (current != null && current.getSortType() == sortOrder) {
                sortSettings.toggleSortOrder();
            } else {
                sortSettings.setSortType(sortOrder);
            }
        }
    }

    /**
     * Taken from Koin when the fragment is constructed. Here it is read only for the default
     * export type.
     */
    private final AppPreferences preferences = KoinJavaComponent.get(AppPreferences.class);

    /**
     * onItemClicked compares a row's adapter against this instance to decide whether the row is a
     * recording.
     */
    RecordingsAdapter adapter;
    ExportsAdapter fileAdapter;
    /**
     * The running player, or null. playFile always calls stopPlayback before creating a new one,
     * so at most one player is kept.
     */
    Player2 mediaPlayer;
    /**
     * Cleared by stopPlayback, by the completion wrapper in playFile, and by updatePlaybackState
     * when no player is set.
     */
    public DocumentFile playingFile;

    Storage storage;
    SortDialog sortDialog;
    /** Same object as sortDialog: going back from the open dropdown closes it. */
    SortDialog navigator;
    ScrimHelper scrim;

    private RecordingLibrary library;
    private SortSettingsViewModel sortSettings;
    /**
     * The last value seen from the view model. refreshFiles does nothing while it is null.
     */
    private SortSetting sortSetting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_fragment_recordings, container, false);
        Context context = requireContext();

        // Created again for each view, together with the Storage and ScrimHelper that go with it.
        library = new RecordingLibrary(context);
        storage = new Storage();
        scrim = new ScrimHelper(view.findViewById(R.id.recordings_scrim));
        // Scoped to the fragment rather than its view, so the sort state outlives a recreated
        // view.
        sortSettings = new ViewModelProvider(this).get(SortSettingsViewModel.class);

        adapter = new RecordingsAdapter(this, context);
        RecyclerView recordingsList = view.findViewById(R.id.recordings_list);
        recordingsList.setLayoutManager(new LinearLayoutManager(context));
        recordingsList.setAdapter(adapter);

        fileAdapter = new ExportsAdapter(this);
        RecyclerView exportsList = view.findViewById(R.id.exports_list);
        exportsList.setLayoutManager(new LinearLayoutManager(context));
        exportsList.setAdapter(fileAdapter);

        // This list fixes the spinner positions. SortOrderSelectedListener gets the same list so
        // it can map a position back to its order.
        List<SortOrder> sortOrders = new ArrayList<>(SortOrder.getEntries());
        List<String> names = new ArrayList<>();
        for (SortOrder order : sortOrders) names.add(order.displayName(context));
        ReselectableSpinner spinner = view.findViewById(R.id.recordings_sort_spinner);
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, names));
        sortDialog = new SortDialog(spinner);
        navigator = sortDialog;

        sortSetting = sortSettings.getState().getValue();
        // The stored order is selected without animation, before any selection listener is
        // attached.
        if (sortSetting != null) spinner.setSelection(sortOrders.indexOf(sortSetting.getSortType()), false);
        // Set once the spinner has been laid out: its first layout reports the stored order as a
        // selection, which would reverse it.
        spinner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the selection listener is installed only once,
                // on the first layout.
                spinner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                spinner.setOnItemSelectedListener(new SortOrderSelectedListener(FileListFragment.this, sortOrders));
            }
        });
        spinner.setOnOpenListener(new SortSpinnerOpenListener(this));
        view.findViewById(R.id.recordings_sort_button).setOnClickListener(new SortButtonClickListener(this));

        // LiveData hands an observer its current value when it becomes active. The list is
        // therefore filled here as well as in onResume.
        sortSettings.getState().observe(getViewLifecycleOwner(), setting -> {
            sortSetting = setting;
            refreshFiles();
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread on every resume, so files added or removed while the screen was away are shown.
        refreshFiles();
    }

    @Override
    public void onPause() {
        // Stopped before the superclass call, so no playback continues after the screen is left.
        stopPlayback();
        super.onPause();
    }

    @Override
    public final String getScreenName() {
        return "Recordings";
    }

    /**
     * Reads both folders again, since a listed entry keeps its old name after a rename, and shows
     * them in the current sort order.
     */
    public final void refreshFiles() {
        // Outside a created view, or before a sort state has arrived, this does nothing; callers
        // such as DeleteClickListener depend on that.
        if (adapter == null || sortSetting == null) return;
        List<DocumentFile> recordings = new ArrayList<>();
        List<DocumentFile> exports = new ArrayList<>();
        // If reading recordings succeeds and reading exports throws, the recordings are shown with
        // an empty exports list.
        try {
            recordings = library.getRecordings(true);
            exports = library.getExports(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both lists use the same sort type and direction.
        adapter.updateFiles(recordings, sortSetting.getSortType(), sortSetting.isSortAscending());
        fileAdapter.updateFiles(exports, sortSetting.getSortType(), sortSetting.isSortAscending());
    }

    /**
     * A file sits in only one of the folders, so it is removed from both lists. List.remove leaves
     * a list unchanged when the file is not in it.
     */
    public final void removeFromList(DocumentFile file) {
        try {
            library.getRecordings(false).remove(file);
            library.getExports(false).remove(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The new file is in the exports folder, which is read again. */
    public final void onFileExported(DocumentFile docFile) {
        // The given file is not used; rereading the exports folder picks it up.
        refreshFiles();
    }

    /** An exported file is ready once it has content. */
    public static boolean isAvailable(Context context, DocumentFile file) {
        // A null file and an empty file both count as not ready. The context is not read.
        return file != null && file.getLength() > 0;
    }

    /**
     * Starts the file, or stops it when it is the one playing. Recordings play through the synth,
     * exports through the media player.
     */
    public final void playFile(DocumentFile file, boolean isRecording) {
        // Matched by name, so a file from a fresh listing still counts as the one playing. For
        // example, tapping play on a.mid while a.mid plays stops it and returns, while tapping
        // b.mid stops a.mid and starts b.mid.
        boolean wasPlaying = mediaPlayer != null && playingFile != null && file.getName().equals(playingFile.getName());
        // Runs in every case, so a new file never plays over the old one.
        stopPlayback();
        if (wasPlaying) return;
        try {
            // Recordings go through MidiPlayer with the LibMidi backend, and exports through
            // MediaPlayerBackend.
            Player2 player = isRecording
                    ? new MidiPlayer(requireContext(), MidiPlayer.PlayerBackend.LibMidi, file)
                    : new MediaPlayerBackend(requireContext(), file, false);
            // The wrapper clears playingFile before PlaybackEndListener runs.
            PlaybackEndListener completion = new PlaybackEndListener(this);
            player.setOnCompletionListener(mp -> {
                playingFile = null;
                completion.onCompletion(mp);
            });
            // Assigned before start, so a throwing start lands in the catch block, which sets it
            // back to null.
            mediaPlayer = player;
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer = null;
        }
    }

    /** Marks the file as playing while a player runs, and redraws both lists. */
    public final void updatePlaybackState(DocumentFile file) {
        // Called right after playFile. When playFile has only stopped the file that was playing,
        // or has failed, mediaPlayer is null and no row is marked.
        playingFile = mediaPlayer != null ? file : null;
        // Both adapters are redrawn, because the previous and the new playing rows may be in
        // different lists.
        adapter.notifyDataSetChanged();
        fileAdapter.notifyDataSetChanged();
    }

    private void stopPlayback() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
        }
        // Cleared even when no player was set.
        playingFile = null;
    }

    /** A tap on a row: the file's actions in a dialog. */
    public final void onItemClicked(View rootView, int position) {
        // Only a row placed directly in a RecyclerView, with a known position, is handled.
        // NO_POSITION is what RecyclerView reports for a row without a current adapter position.
        if (!(rootView.getParent() instanceof RecyclerView) || position == RecyclerView.NO_POSITION) return;
        RecyclerView.Adapter<?> listAdapter = ((RecyclerView) rootView.getParent()).getAdapter();
        if (!(listAdapter instanceof PlaybackCallbacks)) return;
        final DocumentFile file = ((PlaybackCallbacks) listAdapter).getFiles().get(position);
        // Rows from the exports adapter give false here, so they get no export action and play
        // through the media player.
        final boolean isRecording = listAdapter == adapter;

        List<String> actions = new ArrayList<>();
        actions.add(getString(R.string.settings_play_file));
        actions.add(getString(R.string.settings_rename));
        actions.add(getString(R.string.settings_delete));
        actions.add(getString(R.string.settings_share));
        // Export is added only for recordings, always as the fifth item, so the default branch
        // (which is 4) is reached only for recordings.
        if (isRecording) actions.add(getString(R.string.settings_export));

        new AlertDialog.Builder(requireContext())
                .setTitle(file.getName())
                .setItems(actions.toArray(new String[0]), (dialog, which) -> {
                    // The case numbers must follow the order in which the actions were added
                    // above.
                    switch (which) {
                        case 0:
                            playFile(file, isRecording);
                            // Runs after playFile, so it sees whether a player was actually
                            // started.
                            updatePlaybackState(file);
                            break;
                        case 1:
                            showRenameDialog(file);
                            break;
                        case 2:
                            showDeleteDialog(file);
                            break;
                        case 3:
                            shareFile(file);
                            break;
                        default:
                            new ExportAction(this, file).run();
                            break;
                    }
                })
                .show();
    }

    private void showRenameDialog(DocumentFile file) {
        Context context = requireContext();
        EditText input = new EditText(context);
        // Only the base name is offered for editing, and the extension of the current name is
        // passed to RenameClickListener separately.
        input.setText(RecordingStore.getBaseName(file.getName()));
        new AlertDialog.Builder(context)
                .setTitle(R.string.settings_rename)
                .setView(input)
                .setPositiveButton(android.R.string.ok,
                        new RenameClickListener(this, input, context, RecordingStore.getExtension(file.getName()), file))
                .setNegativeButton(R.string.settings_cancel, new DismissClickListener(this))
                .show();
    }

    private void showDeleteDialog(DocumentFile file) {
        new AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.settings_delete_confirm, file.getName()))
                .setPositiveButton(R.string.settings_delete, new DeleteClickListener(this, file))
                .setNegativeButton(R.string.settings_cancel, new DismissClickListener(this))
                .show();
    }

    private void shareFile(DocumentFile file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(file.getName().endsWith(".mid") ? "audio/midi" : "audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, file.getUri());
        // Lets the receiving app read the file's content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.settings_share) + " " + file.getName()));
    }

    /**
     * Renders the recording through the export sampler into a file of the default export type
     * under exports. The sampler writes to a plain file in the cache, which is then copied into the
     * exports folder. The listener hears once, on the UI thread.
     */
    final void exportFile(DocumentFile recording, ExportListener listener) {
        Activity activity = requireActivity();
        // Locale.ROOT keeps the lower-casing independent of the device language, so MP3 always
        // becomes "mp3".
        String extension = preferences.getDefaultExportType().name().toLowerCase(Locale.ROOT);
        String name = RecordingStore.getBaseName(recording.getName()) + "." + extension;
        DocumentFile target = library.getStore().getExportedFile(name);
        // The sampler renders into a cache file with the same name as the target.
        File rendered = new File(activity.getCacheDir(), name);
        // If the exports folder cannot give a target file, failure is reported before the
        // recording is opened.
        if (target == null) {
            listener.onExportFinished(false, null);
            return;
        }
        try (InputStream in = recording.openInputStream2()) {
            final PelroFenController controller = new PelroFenController(activity, new MidiFile(in), rendered);
            controller.setListener(new SamplerListener() {
                // length comes from onStart. done ensures the finishing steps run once even if
                // progress reports keep arriving.
                private long length;
                private boolean done;

                @Override
                public void onStart(long length) {
                    this.length = length;
                }

                @Override
                public void onProgress(long ms) {
                    // With a length of 90000, a report of 45000 returns here, and the first report
                    // of 90000 or more finishes the export.
                    if (done || ms < length) return;
                    done = true;
                    // The copy runs on the thread that delivers progress; only the result is
                    // posted to the UI thread.
                    controller.stop();
                    boolean copied = copy(rendered, target);
                    activity.runOnUiThread(() -> listener.onExportFinished(copied, copied ? target : null));
                }
            });
            controller.start();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while opening the recording, reading it as MIDI, creating the controller
            // or starting it is reported once as false and null.
            listener.onExportFinished(false, null);
        }
    }

    private static boolean copy(File from, DocumentFile to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = to.openOutputStream2()) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; each pass writes only
            // the n bytes just read.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The cache file is deleted whether or not the copy succeeded.
            from.delete();
        }
    }
}
