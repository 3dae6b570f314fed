/*
 * Song list adapter that differs from its parent only in the row layout. Each row is inflated from
 * the reversed playable-songs layout and wrapped in a SongItemViewHolder that shares the adapter's
 * preview cache, while the items, lifecycle owner and both sort flows go straight to the parent.
 */
package obnotix.android.shared.minipiano.songs.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import java.util.List;

import kotlinx.coroutines.flow.StateFlow;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.songs.SongSortOrder;

public final class ReversedSongListAdapter extends SongListAdapter {

    public ReversedSongListAdapter(Context context, LifecycleOwner lifecycleOwner, List<SongListItem> songListItems, StateFlow<SongSortOrder> sortChoiceFlow, StateFlow<Boolean> sortedByPlayableFlow) {
        super(context, lifecycleOwner, songListItems, sortChoiceFlow, sortedByPlayableFlow);
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View itemView = LayoutInflater.from(this.getContext()).inflate(R.layout.playable_songs_listing_reversed, parent, false);
        return new SongItemViewHolder(itemView, this.getPreviewCache());
    }
}
