/*
 * Base row holder for song lists. On bind it fills in title, subtitle, duration and difficulty
 * dots, and wires row taps to a SongSelectListener and the play button to a shared preview player.
 * The preview player is fetched from Koin lazily, on the first bind or play tap. Subclasses only
 * supply the subtitle text.
 */
package obnotix.android.shared.minipiano.songs.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.mp.KoinPlatformTools;

import app.midi.synth.MidiInstrumentAnalyzer;
import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.songs.SongEntry;
import obnotix.android.shared.minipiano.visualisation.DotIndicatorView;

public abstract class SongViewHolder extends RecyclerView.ViewHolder implements KoinComponent  {
    private final View rootView;
    private final Map<String, MidiInstrumentAnalyzer> listingCache;
    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView durationView;
    private final DotIndicatorView dotIndicator;
    private final View playButton;
    private final CheckBox playCheckBox;
    /**
     * Resolved on first getValue through SongViewHolderKoinInitializer, using Koin's default lazy
     * thread mode.
     */
    private final Lazy<SongPreviewPlayer> playbackController;

    @Override
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    /**
     * The view ids looked up here must exist in every layout used with this holder, because the
     * casts and later calls depend on them.
     */
    public SongViewHolder(View rootView, Map<String, ? extends MidiInstrumentAnalyzer> listingCache) {
        super(rootView);
        Intrinsics.checkNotNullParameter(rootView, "");
        Intrinsics.checkNotNullParameter(listingCache, "");
        this.rootView = rootView;
        // The wildcard map is widened for storage only; this class reads from it and never writes.
        this.listingCache = (Map<String, MidiInstrumentAnalyzer>) listingCache;
        View view = rootView.findViewById(R.id.listing_title);

        this.titleView = (TextView) view;
        view = rootView.findViewById(R.id.listing_subtitle);
        this.subtitleView = (TextView) view;
        view = rootView.findViewById(R.id.recording_listing_duration);
        this.durationView = (TextView) view;
        view = rootView.findViewById(R.id.song_listing_dot_indicator);
        this.dotIndicator = (DotIndicatorView) view;
        view = rootView.findViewById(R.id.play_button);
        this.playButton = view;
        view = rootView.findViewById(R.id.play_button_checkbox);
        this.playCheckBox = (CheckBox) view;
        LazyThreadSafetyMode mode = KoinPlatformTools.INSTANCE.defaultLazyMode();
        Function0<SongPreviewPlayer> initializer = new SongViewHolderKoinInitializer((KoinComponent) this, null, null);
        this.playbackController = LazyKt.lazy(mode, initializer);
    }

    /**
     * Called during bind. An empty result hides the subtitle view.
     */
    public abstract String formatSubtitle(SongListItem item);

    /**
     * Rebinds every field and listener each time, so a recycled holder keeps nothing from its
     * earlier song.
     */
    public void bind(SongListItem song, SongSelectListener selectListener) {
        Intrinsics.checkNotNullParameter(song, "");
        this.titleView.setText(song.getSong().getTitle());
        TextView textView = this.subtitleView;
        String subtitle = this.formatSubtitle(song);
        textView.setText((CharSequence) subtitle);
        textView = this.durationView;
        int duration = this.getListing(song).getRoundedDuration();
        // A rounded duration of 125 seconds gives minutes 2 and seconds 5, shown as "2:05" because
        // the seconds are zero-padded to two digits.
        int minutes = duration / 60;
        int seconds = duration % 60;
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        String secondsText = String.format("%02d", Arrays.copyOf(new Object[]{seconds}, 1));
        Intrinsics.checkNotNullExpressionValue(secondsText, "");
        stringCompanion = StringCompanionObject.INSTANCE;
        String minutesText = String.format("%d", Arrays.copyOf(new Object[]{minutes}, 1));
        Intrinsics.checkNotNullExpressionValue(minutesText, "");
        textView.setText((CharSequence) (minutesText + ":" + secondsText));
        // The song's index sets how many dots are filled, and an index of 0 or less hides the
        // indicator.
        this.dotIndicator.setEnabledDotCount(song.getSong().getIndex());
        DotIndicatorView dots = this.dotIndicator;
        int index = song.getSong().getIndex();
        dots.setVisibility(index > 0 ? View.VISIBLE : View.GONE);

        TextView subtitleText = this.subtitleView;
        // Checked after setText, so it reflects the subtitle just written for this song.
        int visibility = this.subtitleView.getText().length() > 0 ? View.VISIBLE : View.GONE;
        subtitleText.setVisibility(visibility);

        // The lambdas capture this song, so taps after rebinding report the newly bound song.
        this.rootView.setOnClickListener(v -> {
            notifySelected(selectListener, song, v);
        });

        this.playButton.setOnClickListener(v -> {
            onPlayClicked(this, song, v);
        });

        // The check box is ticked only when the song in this row is the one the preview player
        // reports as current.
        boolean isEqual = Intrinsics.areEqual(((SongPreviewPlayer) this.playbackController.getValue()).getCurrentSong().getValue(), song.getSong());
        this.playCheckBox.setChecked(isEqual);
    }

    private static final void notifySelected(SongSelectListener selectListener, SongListItem item, View view) {
        Intrinsics.checkNotNullParameter(item, "");
        if (selectListener != null) {
            selectListener.onSongSelected(item);
        }
    }

    /**
     * The second argument to playPreview is true only when the song's key is exactly "Basuri".
     */
    private static final void onPlayClicked(SongViewHolder holder, SongListItem item, View view) {
        Intrinsics.checkNotNullParameter(holder, "");
        Intrinsics.checkNotNullParameter(item, "");
        SongEntry song = item.getSong();
        Intrinsics.checkNotNullExpressionValue(song, "");
        boolean isBasuri = Intrinsics.areEqual(song.getKey(), "Basuri");

        ((SongPreviewPlayer) holder.playbackController.getValue()).playPreview(song, isBasuri);

    }

    /**
     * Looks up a cached analysis by the item's sort key. On a miss it parses the song's MIDI
     * again, and that result is not stored in the cache.
     */
    public final MidiInstrumentAnalyzer getListing(SongListItem item) {
        Intrinsics.checkNotNullParameter(item, "");
        MidiInstrumentAnalyzer listing = (MidiInstrumentAnalyzer) this.listingCache.get(item.sortKey());
        if (listing == null) {
            listing = new MidiInstrumentAnalyzer(item.getSong().getMidi());
        }

        return listing;
    }

}
