/*
 * Maps a bpm value to a localized tempo-marking name by finding the largest threshold that is not
 * above it.
 */
package obnotix.android.shared.minipiano.helper;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import obnotix.android.keychord.R;

public class TempoMarkings {
    private HashMap<Integer,String> markings =  new HashMap<>();
    private ArrayList<Integer> markingKeys ;

    public TempoMarkings(Context context) {
        markings.put(0,context.getString(R.string.larghissimo_0_25));
        markings.put(25,context.getString(R.string.grave_25_45));
        markings.put(45,context.getString(R.string.lento_45_60));
        markings.put(60,context.getString(R.string.larghetto_60_66));
        markings.put(66,context.getString(R.string.adagio_66_76));
        markings.put(76,context.getString(R.string.andante_76_108));
        markings.put(108,context.getString(R.string.moderato_108_120));
        markings.put(120,context.getString(R.string.allegro_120_156));
        markings.put(156,context.getString(R.string.vivace_156_168));
        markings.put(168,context.getString(R.string.presto_168_200));
        markings.put(200,context.getString(R.string.prestissimo_200));
        // The keys are copied and sorted because HashMap iteration order is unspecified, and
        // getMarking needs them in ascending order.
        markingKeys = new ArrayList<>(markings.keySet());
        Collections.sort(markingKeys);
    }

    public final String getMarking(int bpm) {
        // Scans from the highest threshold down; 110 skips 200 through 120 and stops at 108,
        // giving the moderato string. A negative bpm matches no key and returns an empty string.
        for (int i=markingKeys.size() -1 ; i >=0 ; i--)  {
            int key = markingKeys.get(i);
            if (bpm >= key) {
                return markings.get(key);
            }
        }
        return "";
    }
}
