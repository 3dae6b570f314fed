/*
 * Shows the songs of one category in a RecyclerView and reports song actions to analytics.
 * onCreateView reads the category name from the fragment arguments, looks up its items in the song
 * repository and wires a ReversedSongListAdapter to the activity-scoped SongsViewModel. That view
 * model's sort order and badge flows drive the list, and its selected song receives taps. The
 * nested tracker is one static Koin component that other classes in this package call to log song
 * actions.
 */
package obnotix.android.shared.minipiano.songs.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.mp.KoinPlatformTools;

import obnotix.android.shared.analytics.AnalyticsReporter;
import obnotix.android.shared.minipiano.binding.SongsListBinding;
import obnotix.android.shared.minipiano.fragments.TrackedFragment;
import obnotix.android.shared.minipiano.songs.SongEntry;
import obnotix.android.shared.minipiano.songs.dialog.json.SongCategoryName;

public final class SongCategoryFragment extends TrackedFragment {

    /**
     * Shared tracker instance; it also serves as the Koin component through which the repository
     * below is resolved.
     */
    public static final SongActionTracker Companion = new SongActionTracker((byte) 0);
    private final Lazy repository;
    private SongCategoryName category;

    public SongCategoryFragment() {
        // Resolved lazily on the first getValue, which happens in onCreateView only when a
        // category argument is present.
        this.repository = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(), new SongRepositoryLazy(Companion, null, null));
    }

    @Override
    public String getScreenName() {
        SongCategoryName cat = this.category;
        // Before a category is set the name reads "SongList_SongList"; afterwards it is
        // "SongList_" followed by the enum constant name.
        return "SongList_" + (cat != null ? cat.name() : "SongList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SongsListBinding binding = SongsListBinding.inflate(inflater, container);
        FragmentActivity context = this.getActivity();
        if (context != null) {
            Bundle arguments = getArguments();
            String categoryName;
            if (arguments != null) {
                categoryName = arguments.getString("key_songs_category");
            } else {
                categoryName = null;
            }

            // Scoped to the activity, so every song list fragment in the same activity shares one
            // view model.
            SongsViewModel permissionHelper = new ViewModelProvider(context).get(SongsViewModel.class);

            // Without a category argument no adapter is set and the list stays empty.
            if (categoryName != null) {
                // valueOf throws IllegalArgumentException if the stored string is not a constant
                // name.
                SongCategoryName category = SongCategoryName.valueOf(categoryName);
                this.category = category;
                List<SongListItem> _songListItems = ((SongListRepository) repository.getValue()).itemsForCategory(category);

                SongListAdapter songListAdapter = new ReversedSongListAdapter((Context) context, (LifecycleOwner) this, _songListItems, permissionHelper.getSortOrder(),
                        permissionHelper.getBadgeEnabled());

                songListAdapter.setListener( new SongCategorySelectListener(permissionHelper));

                binding.recyclerView.setAdapter(songListAdapter);
                binding.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
            }
        }

        return binding.getRoot();
    }

    public static final class SongActionTracker implements KoinComponent {
        private SongActionTracker() { }

        @Override
        public Koin getKoin() {
            return KoinComponent.DefaultImpls.getKoin(this);
        }

        public void logSongAction(String action, SongEntry song) {
            KoinComponent koinComponent = this;
            // The reporter is looked up only when an action is actually tracked, and a new Lazy is
            // created on each call.
            Lazy playbackService = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(), new PlaybackServiceLazy(koinComponent, null, null));

            SongEntry.SourceType type = song.getType();
            String source = type == SongEntry.SourceType.UserRecorded ? "user_recording" : song.getResourceName();
            // Only "select" is reported, so "preview" calls return without tracking. User
            // recordings always have the non-null source "user_recording"; other songs are skipped
            // when their resource name is null.
            if( "select".equals(action) && source != null ) {
                    SongEntry.SourceType srcType = song.getType();
                    if (srcType == SongEntry.SourceType.RawResource) {
                        AnalyticsReporter reporter = (AnalyticsReporter) playbackService.getValue();
                        String title = song.getTitle();
                        String key = song.getKey();
                        String index = String.valueOf(song.getIndex());
                        String category = song.getCategory();

                        reporter.trackSong(title, source, key, index, category);
                    } else if (srcType == SongEntry.SourceType.UserRecorded) {
                        ((AnalyticsReporter) playbackService.getValue()).trackSong(source, source, "", "", "user");
                    }
            }
        }

        /**
         * Marker-argument constructor used to build Companion; the byte is ignored.
         */
        public SongActionTracker(byte marker) {
            this();
        }
    }
}
