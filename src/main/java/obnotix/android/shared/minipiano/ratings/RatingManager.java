/*
 * Contract for a rating path: isAvailable checks it against a context, and launch starts it from
 * an activity.
 */
package obnotix.android.shared.minipiano.ratings;

import android.app.Activity;
import android.content.Context;

public interface RatingManager
{
    Object launch(final Activity p0);
    
    boolean isAvailable(final Context p0);
}
