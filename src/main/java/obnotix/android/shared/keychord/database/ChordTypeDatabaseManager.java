package obnotix.android.shared.keychord.database;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Constructing a manager also sets UsedChordType's shared static context.
 */
public class ChordTypeDatabaseManager {
    private Context context;

    public ChordTypeDatabaseManager(Context c) {
        context = c;
        UsedChordType.context = context;
    }

    /**
     * Saves a used chordtype into the database
     * @param chordtype types of the used chordtype
     */
    public void chordtypeSelectedAction(String chordtype) {
        // A first use creates a row with count 0, so the increment below makes it 1. Every call
        // refreshes lastTimeUsed.
        UsedChordType saved = UsedChordType.get(chordtype);
        if (saved == null) {
            saved = new UsedChordType(context);
            saved.chordtype = chordtype;
            saved.timesUsed = 0;
        }
        saved.lastTimeUsed = new Date();
        saved.timesUsed++;
        saved.save();
    }

    /**
     * Returns x most recent used chordtypes
     * @param numberOfResults amount of the most recent chordtypes to return
     */
    public List<UsedChordType> getRecent(int numberOfResults) {
        // A null result from the query becomes an empty list, so callers never get null.
        List<UsedChordType> list = UsedChordType.getRecent(numberOfResults);
        if (list == null) {
            return new ArrayList<>();
        }
        return list;
    }

    /**
     * Returns x most favorited chordtypes
     * @param numberOfResults amount of the most favorited chordtypes to return
     */
    public List<UsedChordType> getFavorites(int numberOfResults) {
        // As with getRecent, a null result becomes an empty list.
        List<UsedChordType> list = UsedChordType.getFavorites(numberOfResults);
        if (list == null) {
            return new ArrayList<>();
        }
        return list;
    }
}
