/*
 * Lists the user's recordings in a RecyclerView once folder access has been settled. Attaching the
 * fragment launches the folder permission request. On either answer, PermissionResultHandler calls
 * setupList, which reads the recordings into list items and installs a PlayableSongsAdapter with a
 * fixed title sort. onCreateView must have run by then, since setupList uses the binding and view
 * model it stores.
 */
package obnotix.android.shared.minipiano.songs.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import obnotix.android.shared.document.DocumentFile;
import obnotix.android.shared.minipiano.binding.SongsListBinding;
import obnotix.android.shared.minipiano.fragments.TrackedFragment;
import obnotix.android.shared.minipiano.helper.files.FolderPermissionLauncher;
import obnotix.android.shared.minipiano.helper.recording.RecordingStore;
import obnotix.android.shared.minipiano.songs.SongEntry;
import obnotix.android.shared.minipiano.songs.SongSortOrder;

/**
 * RecyclerView-based song list fragment that lists the user's recordings.
 * The list is filled once the folder permission request has been answered.
 */
public final class UserRecordingSongListFragment extends TrackedFragment {

    @Override
    public String getScreenName() {
        return "SongList_USERRECORDING";
    }

    private SongsListBinding binding;

    /**
     * Created at construction, before attachment, so it is ready when onAttach launches it.
     */
    private final FolderPermissionLauncher folderPermissionLauncher =
            new FolderPermissionLauncher(this);

    /**
     * Activity-scoped view model; its badge flow drives playable sorting and its selected song
     * receives taps.
     */
    public SongsViewModel permissionHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = SongsListBinding.inflate(inflater, container);

        FragmentActivity context = getActivity();
        if( context != null ) {
            permissionHelper = new ViewModelProvider(context).get(SongsViewModel.class);

            binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }

        return binding.getRoot();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);

        // Runs on every attach, so reattaching the fragment asks for the folder again.
        folderPermissionLauncher.launch(new PermissionResultHandler(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for the folder request go to the launcher and stop here; all other codes reach
        // the default handling.
        if (folderPermissionLauncher.isRequestCode(requestCode)) {
            folderPermissionLauncher.handleResult(requestCode, resultCode);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private List<SongListItem> loadUserRecordings() {
        List<SongListItem> songListItems = new ArrayList<>();
        try {
            // requireContext throws when the fragment is detached; that exception, like any from
            // the store, is caught below and yields an empty list.
            Context context = requireContext();
            RecordingStore recordingStore = new RecordingStore(context);
            List<DocumentFile> recordings = recordingStore.listRecordings();
            for (DocumentFile recording : recordings) {
                // Each recording becomes a song named after its file, with the two trailing string
                // arguments left empty.
                SongEntry songEntry = new SongEntry(
                    getContext(),
                    recording,
                    recording.getName(),
                    "",
                    ""
                );
                songListItems.add(new SongListItem(songEntry));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return songListItems;
    }

    public static void setupList(UserRecordingSongListFragment usrSongListFragment) {
        FragmentActivity context = usrSongListFragment.getActivity();
        SongsListBinding binding = usrSongListFragment.binding;
        if (context != null) {
            List<SongListItem> _songListItems = usrSongListFragment.loadUserRecordings();
            // Uses its own flow fixed at Title instead of the view model's sort order, and nothing
            // here changes it.
            StateFlow<SongSortOrder> sortChoiceFlow = StateFlowKt.MutableStateFlow(SongSortOrder.Title);
            StateFlow<Boolean> sortedByPlayableFlow = usrSongListFragment.permissionHelper.getBadgeEnabled();
            SongListAdapter songListAdapter = new PlayableSongsAdapter(context, (LifecycleOwner) usrSongListFragment, _songListItems, sortChoiceFlow, sortedByPlayableFlow);
            UserRecordingSelectListener listener = new UserRecordingSelectListener(usrSongListFragment);
            songListAdapter.setListener(listener);

            // Replaces any adapter from an earlier call, so a repeated permission answer rebuilds
            // the list from a fresh read.
            binding.recyclerView.setAdapter(songListAdapter);
        }
    }

}
