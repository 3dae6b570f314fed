/*
 * Song list adapter whose rows use the playable_songs_listing layout. Every other part of the
 * list's behaviour comes from SongListAdapter, to which the constructor passes its arguments
 * unchanged.
 */
package obnotix.android.shared.minipiano.songs.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.flow.StateFlow;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.songs.SongSortOrder;

public final class PlayableSongsAdapter extends SongListAdapter {
    /**
     * Each row gets a SongDescriptionFormatter holder that shares the adapter's preview cache, so
     * rows can reuse an analysis instead of parsing the song again.
     */
    @Override
    public final SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.getContext()).inflate(R.layout.playable_songs_listing, parent, false);
        Intrinsics.checkNotNull(itemView);
        return new SongDescriptionFormatter(getContext(), itemView, getPreviewCache());
    }

    /**
     * The sort and show30Min flows are handed to the superclass as given and are not read here.
     */
    public PlayableSongsAdapter(Context context, LifecycleOwner lifecycleOwner, List<SongListItem> songs, StateFlow<SongSortOrder> sort, StateFlow<Boolean> show30Min) {
        super(context, lifecycleOwner, songs, sort, show30Min);
    }
}
