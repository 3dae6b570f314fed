/*
 * Holds the list of rating managers that RatingLauncher tries in order. Equality, hashing and the
 * text form all come from that list.
 */
package obnotix.android.shared.minipiano.ratings;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class StoreRatingManagersConfig
{
    private final List<RatingManager> sortedRatingManagers;
    
    public final List<RatingManager> getSortedRatingManagers() {
        return this.sortedRatingManagers;
    }
    
    public final boolean equals(final Object o) {
        return this == o || (o instanceof StoreRatingManagersConfig && Intrinsics.areEqual(this.sortedRatingManagers, ((StoreRatingManagersConfig)o).sortedRatingManagers));
    }
    
    public final int hashCode() {
        return this.sortedRatingManagers.hashCode();
    }
    
    public final String toString() {
        return "StoreRatingManagersConfig(sortedRatingManagers=" + this.sortedRatingManagers + ")";
    }
    
    /**
     * The list is kept as passed, neither copied nor sorted here, so the caller's order is the
     * launch priority. A null list makes hashCode throw NullPointerException.
     */
    public StoreRatingManagersConfig(final List<? extends RatingManager> list) {
        this.sortedRatingManagers = (List<RatingManager>)list;
    }
}
