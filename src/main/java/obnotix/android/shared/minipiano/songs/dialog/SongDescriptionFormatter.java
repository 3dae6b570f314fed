/*
 * Row holder that builds a subtitle naming the instrument of each analyzed track of a song. The
 * results come from the inherited listing lookup. Sampler tracks are named from the add-on list
 * held by the Koin-provided AddonManager; all other tracks are named from the MIDI description
 * string array.
 */
package obnotix.android.shared.minipiano.songs.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.mp.KoinPlatformTools;

import app.midi.synth.AnalyzerResult;
import app.midi.synth.MidiInstrumentAnalyzer;
import app.midi.synth.addon.AddonManager;
import app.midi.synth.addon.SampleAddon;
import obnotix.android.keychord.R;

/**
 * Create description of the songs' track, for display.
 *
 * Uses the adapter's analyzer cache.
 */
public final class SongDescriptionFormatter extends SongViewHolder implements KoinComponent {

    private final Context context;
    private final Lazy instrumentRegistry;

    public SongDescriptionFormatter(Context context, View itemView, Map<String, ? extends MidiInstrumentAnalyzer> cache) {
        super(itemView, cache);

        this.context = context;
        // The add-on manager is resolved on first use, so rows that never show a sampler track
        // never touch Koin.
        this.instrumentRegistry = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(), new SongDescriptionLazy(this, null, null));
    }

    @Override
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    @NonNull
    @Override
    public String formatSubtitle(@NonNull SongListItem songListItem) {

        /*
         * Returns the instrument names of the analyzed tracks as a comma-separated
         * string, like "Piano, Piano, Guitar". Blank names are left out.
         */
        List<AnalyzerResult> analyzerResults = this.getListing(songListItem).getResults();

        List<String> names = new ArrayList<>(analyzerResults.size());
        for (AnalyzerResult result : analyzerResults) {
            String name;
            // A sampler track matches the first add-on whose id equals the instrument number; no
            // match gives an empty name, which the blank filter below drops.
            if (result.getSamplerSynth()) {
                ArrayList<SampleAddon> addons = ((AddonManager) instrumentRegistry.getValue()).getAddons();
                SampleAddon match = null;
                for (SampleAddon addon : addons) {
                    if (addon.getId() == result.getInstrumentNumber()) {
                        match = addon;
                        break;
                    }
                }

                name = match != null ? match.getName() : null;
                if (name == null) {
                    name = "";
                }
            } else {
                Context context = this.context;
                int instrumentNumber = result.getInstrumentNumber();
                // The array is fetched again for every non-sampler track.
                String[] array = context.getResources().getStringArray(R.array.midi__description_list);
                // Numbers past the end of the array show "?"; for example, with 128 entries,
                // instrument 130 becomes "?".
                name = (instrumentNumber < array.length ? array[instrumentNumber] : "?");
            }

            names.add(name);
        }

        List<String> nonBlankNames = new ArrayList<>();
        for (String name : names) {
            // Trimming only decides whether a name is kept; the kept name is joined untrimmed.
            if (StringsKt.trim((CharSequence) name).toString().length() > 0) {
                nonBlankNames.add(name);
            }
        }

        // A limit of -1 means no truncation, so "..." is never appended; the names "Piano", "" and
        // "Guitar" give "Piano, Guitar".
        return CollectionsKt.joinToString(nonBlankNames, ", ", "", "", -1, "...", null);
    }
}
