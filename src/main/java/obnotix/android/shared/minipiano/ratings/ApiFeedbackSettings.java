/*
 * Wraps one URL string as a value object. Equality compares the URL and the hash is the URL's own
 * hash.
 */
package obnotix.android.shared.minipiano.ratings;

import kotlin.jvm.internal.Intrinsics;

public final class ApiFeedbackSettings
{
    private final String url;
    
    public final String getUrl() {
        return this.url;
    }
    
    public final boolean equals(final Object o) {
        return this == o || (o instanceof ApiFeedbackSettings && Intrinsics.areEqual(this.url, ((ApiFeedbackSettings)o).url));
    }
    
    public final int hashCode() {
        // A null url makes this throw NullPointerException, although equals accepts null.
        return this.url.hashCode();
    }
    
    public final String toString() {
        return "APIFeedbackSettings(url=" + this.url + ")";
    }
    
    public ApiFeedbackSettings(final String url) {
        this.url = url;
    }
}
