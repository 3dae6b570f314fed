package obnotix.android.shared.keychord.database;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Constructing a manager also sets UsedScaleType's shared static context.
 */
public class ScaleTypeDatabaseManager {
    private Context context;

    public ScaleTypeDatabaseManager(Context c) {
        context = c;
        UsedScaleType.context = context;
    }

    /**
     * Saves a used scaletype into the database
     * @param scaletype types of the used scaletype
     */
    public void scaletypeSelectedAction(String scaletype) {
        // A first use creates a row with count 0, so the increment below makes it 1. Every call
        // refreshes lastTimeUsed.
        UsedScaleType saved = UsedScaleType.get(scaletype);
        if (saved == null) {
            saved = new UsedScaleType(context);
            saved.scaletype = scaletype;
            saved.timesUsed = 0;
        }
        saved.lastTimeUsed = new Date();
        saved.timesUsed++;
        saved.save();
    }

    /**
     * Returns x most recent used scaletypes
     * @param numberOfResults amount of the most recent scaletypes to return
     */
    public List<UsedScaleType> getRecent(int numberOfResults) {
        // A null result from the query becomes an empty list, so callers never get null.
        List<UsedScaleType> list = UsedScaleType.getRecent(numberOfResults);
        if (list == null) {
            return new ArrayList<>();
        }
        return list;
    }

    /**
     * Returns x most favorited scaletypes
     * @param numberOfResults amount of the most favorited scaletypes to return
     */
    public List<UsedScaleType> getFavorites(int numberOfResults) {
        // As with getRecent, a null result becomes an empty list.
        List<UsedScaleType> list = UsedScaleType.getFavorites(numberOfResults);
        if (list == null) {
            return new ArrayList<>();
        }
        return list;
    }
}
