/*
 * Describes one sample addon: its id, display name, delay tables and the raw resources that hold
 * its samples. Resources are resolved once in the constructor from the given package, and samples
 * are later opened by number through the file prefix.
 */
package app.midi.synth.addon;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;

import pelrofen.ArrayPacker;

import obnotix.android.shared.region.ErrorLogger;

public final class SampleAddon {
    private String packageName;
    private String name;
    private int id;
    private Resources resources;
    private String filePrefix;
    private ArrayPacker sampleData;
    private Context context;

    public final int getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final ArrayPacker getSampleData() {
        return sampleData;
    }

  public SampleAddon(Context context, String packageName, int id, String name, String filePrefix, long[] halfvolumeDelays, long[] stopDelays, long[] delayKeyLimits) throws PackageManager.NameNotFoundException {
    this.context = context;
    this.id = id;
    this.packageName = packageName;
    // The three delay arrays are handed to ArrayPacker together as the addon's sample data.
    this.sampleData = new ArrayPacker(halfvolumeDelays, stopDelays, delayKeyLimits);
    // Throws NameNotFoundException if the package cannot be resolved, so no addon is built for it.
    this.resources = context.getPackageManager().getResourcesForApplication(packageName);
    this.name = name;
    this.filePrefix = filePrefix;
  }

    public final AssetFileDescriptor getAssetFileDescriptor(int i) {
        // The resource name is the prefix followed directly by the number, so prefix p and sample
        // 12 give p12.
        String str = this.filePrefix + i;
        int identifier = this.resources.getIdentifier(str, "raw", this.packageName);
        // 0 is the value getIdentifier returns when no such raw resource exists, so that case is
        // logged and gives null.
        if (identifier != 0) {
            return this.resources.openRawResourceFd(identifier);
        }
        ErrorLogger.logMessage(String.format("addon.getAFD(%d) -> %s failed", Integer.valueOf(i), str));
        return null;
    }
}
