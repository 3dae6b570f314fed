/*
 * Activity for choosing a song from tabbed category lists. It passes the current selection to the
 * tab fragment and watches the shared view model for a pick. On a pick it returns the song's
 * resource name under "selected_song" and finishes. Leaving the screen stops any running preview.
 */
package obnotix.android.shared.minipiano.songs.dialog;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;

import obnotix.android.shared.minipiano.fragments.redesign2018.tab.TabbedActivity;
import obnotix.android.shared.minipiano.fragments.redesign2018.tab.TabbedFragment;
import obnotix.android.shared.minipiano.songs.SongEntry;

public final class TabbedSongListActivity extends TabbedActivity {
    /**
     * Created under SYNCHRONIZED mode, so concurrent first accesses share a single resolved
     * player.
     */
    private final Lazy<SongPreviewPlayer> playbackController;

    static {
        new ConstructorMarker((byte) 0);
    }

    public TabbedSongListActivity() {
        // The Koin lookup is deferred because the activity's scope cannot be used while the
        // activity is still being constructed.
        this.playbackController = LazyKt.lazy(
                LazyThreadSafetyMode.SYNCHRONIZED,
                new SongListKoinInitializer(this, null, null)
        );
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model is scoped to this activity, so the fragments in the tabs can post the
        // selection into the same instance.
        SongsViewModel vm = (new ViewModelProvider(this)).get(SongsViewModel.class);

        vm.getSelectedSong().observe(
                this,
                song -> finishWithSong(this, (SongEntry) song)
        );
    }

    // Holder for the class's companion instance
    public static final class ConstructorMarker {
        private ConstructorMarker() {
        }

        public ConstructorMarker(byte b) {
            this();
        }
    }

    private static final void finishWithSong(TabbedSongListActivity activity, SongEntry song) {
        Intrinsics.checkNotNullParameter(activity, "");
        // -1 is Activity.RESULT_OK. The "selected_song" extra is the key SongPlayerFragment reads
        // in onActivityResult.
        activity.setResult(-1, new Intent().putExtra("selected_song", song.getResourceName()));
        activity.finish();
    }

    @Override
    public final TabbedFragment getTabbedFragment() {
        // The song passed in by the caller is forwarded, so the tabs can mark the current
        // selection; with none passed, the fragment gets no arguments.
        SongCategoryTabsFragment frag = new SongCategoryTabsFragment();

        Intent currentIntent = getIntent();
        String selectedSong = currentIntent.getStringExtra("selected_song");

        if (selectedSong != null) {
            Bundle args = new Bundle();
            args.putString("selected_song", selectedSong);
            frag.setArguments(args);
        }
        return frag;
    }

    /**
     * Stops the preview here so it does not keep playing after the user leaves the list or a song
     * is chosen.
     */
    @Override
    protected final void onPause() {
        super.onPause();

        ((SongPreviewPlayer) this.playbackController.getValue()).stopPreview();
    }
}
