/*
 * Binds one song row on top of the base song holder. The subtitle shows the song's category, and a
 * badge view is shown or hidden from the song's favorite flag.
 */
package obnotix.android.shared.minipiano.songs.dialog;

import android.view.View;
import android.widget.TextView;

import java.util.Map;

import app.midi.synth.MidiInstrumentAnalyzer;
import obnotix.android.keychord.R;

/**
 * 顯示歌曲清單列，並依歌曲狀態顯示 new 徽章。
 */
public final class SongItemViewHolder extends SongViewHolder {

    private final TextView badgeView;

    public SongItemViewHolder(View view, Map<String, ? extends MidiInstrumentAnalyzer> instruments) {
        super(view, instruments);
        View findViewById = view.findViewById(R.id.listing_new_badge);
        this.badgeView = (TextView) findViewById;
    }

    @Override
    public final String formatSubtitle(SongListItem item) {
        String category = item.getSong().getCategory();
        return category;
    }

    @Override
    public final void bind(SongListItem item, SongSelectListener listener) {
        super.bind(item, listener);
        // Both visibility states are set on every bind, so a recycled row never keeps the badge of
        // the song it showed before.
        this.badgeView.setVisibility(item.getSong().isFavorite() ? View.VISIBLE : View.GONE);
    }
}
