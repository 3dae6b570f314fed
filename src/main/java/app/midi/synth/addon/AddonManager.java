/*
 * Loads the app's built-in sample addons from five parallel string-array resources looked up by
 * name. Entry i of each array describes the same addon; the three delay arrays hold
 * comma-separated numbers. The constructor loads at once, and each reload replaces the list. A
 * failure anywhere stops loading and is logged, keeping the addons built before it.
 */
package app.midi.synth.addon;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;

import obnotix.android.shared.region.ErrorLogger;

public class AddonManager {
    private Context context;
    private ArrayList<SampleAddon> addons;

    public AddonManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        } else {
            this.context = context;
            loadAddons();
        }
    }

    public final void loadAddons() {
        ArrayList<SampleAddon> addons = new ArrayList<>();
        // The list is assigned before loading, so getAddons is never null after construction,
        // though it can be empty.
        this.addons = addons;

        try {
            String packageName = this.context.getPackageName();
            Resources resourcesRef = this.context.getResources();

            int identifier = resourcesRef.getIdentifier("addon_names", "array", packageName);
            // getIdentifier returns 0 for a missing name; the lookup with 0 then throws, and the
            // catch below ends loading.
            String[] addonNames = resourcesRef.getStringArray(identifier);
            identifier = resourcesRef.getIdentifier("resource_file_prefixes", "array", packageName);
            String[] prefixes = resourcesRef.getStringArray(identifier);
            identifier = resourcesRef.getIdentifier("half_volume_delays", "array", packageName);
            String[] halfVolumeDelays = resourcesRef.getStringArray(identifier);
            identifier = resourcesRef.getIdentifier("stop_delays", "array", packageName);
            String[] stopDelays = resourcesRef.getStringArray(identifier);
            identifier = resourcesRef.getIdentifier("delay_key_limits", "array", packageName);
            String[] delayKeyLimits = resourcesRef.getStringArray(identifier);

            // addonNames sets the count; a shorter parallel array throws an index error that ends
            // loading at that entry.
            for (int i = 0; i < addonNames.length; ++i) {
                int addonNumber = i + 1;
                // Addon ids are "100" followed by the 1-based addon number
                int id = Integer.parseInt("100" + addonNumber);

                // Each entry is split on commas, so "10,20" becomes {10, 20}; spaces or an empty
                // entry make Long.parseLong throw.
                String[] halfVolumeDelayParts = halfVolumeDelays[i].split(",");
                String[] stopDelayParts = stopDelays[i].split(",");
                String[] delayKeyLimitParts = delayKeyLimits[i].split(",");

                SampleAddon sampleAddon = new SampleAddon(
                        this.context,
                        packageName,
                        id,
                        addonNames[i],
                        prefixes[i],
                        parseLongArray(halfVolumeDelayParts),
                        parseLongArray(stopDelayParts),
                        parseLongArray(delayKeyLimitParts)
                );
                this.addons.add(sampleAddon);
                sampleAddon.getName();
            }
        } catch (Exception e) {
            ErrorLogger.logError("Integrated sample addons cannot be loaded!", e);
        }
    }

    /**
     * Fails with NumberFormatException on the first value that is not a plain long.
     */
    private static long[] parseLongArray(String[] values){
        long[] result = new long[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = Long.parseLong(values[i]);
        }

        return result;
    }

    public final ArrayList<SampleAddon> getAddons() {
        // Returns the live list, so changes by callers affect this manager.
        return this.addons;
    }
}
