package obnotix.android.shared.keychord.database;

import android.content.Context;

import com.reactiveandroid.Model;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;
import com.reactiveandroid.query.Select;

import java.util.Date;
import java.util.List;

/**
 * Stores the last time some chordtype was used and how many times it was used
 * in order to later retrieve the most recently used / most favorite chordtypes
 */
@Table(database = DataBase.class, name = "UsedChordTypes")
public class UsedChordType extends Model {
    @PrimaryKey(name = "Id")
    private Long Id;

    @Column(name = "ChordType")
    public String chordtype;

    @Column(name = "LastTimeUsed")
    public Date lastTimeUsed;

    @Column(name = "TimesUsed")
    public int timesUsed;

    /**
     * Static and shared by all rows. Each Context constructor and each ChordTypeDatabaseManager
     * overwrites it.
     */
    public static Context context;

    public UsedChordType(Context c) { super(); context = c;}
    public UsedChordType() { super(); }

    /**
     * A NullPointerException from the query is turned into null, which callers treat as the type
     * not being stored yet.
     */
    public static UsedChordType get(String chordtype) {
        try {
            return Select.from(UsedChordType.class).where("ChordType = ?", chordtype).fetchSingle();
        } catch (NullPointerException exc) {
            return null;
        }
    }
    /**
     * A null result here leaves AccidentalMigration's flag set, so the migration is tried again.
     */
    public static List<UsedChordType> getAll() {
        try {
            return Select.from(UsedChordType.class).fetch();
        } catch (NullPointerException exc) {
            return null;
        }
    }

    /**
     * Returns x most used chordtypes from database
     */
    public static List<UsedChordType> getFavorites(int numberOfResults) {
        try {
            // Rows with equal TimesUsed come back in no set order, and the limit caps how many are
            // returned.
            return Select.from(UsedChordType.class).orderBy("TimesUsed DESC").limit(numberOfResults).fetch();
        } catch (NullPointerException exc) {
            return null;
        }
    }

    /**
     * Returns x most recent used chordtypes from database
     */
    public static List<UsedChordType> getRecent(int numberOfResults) {
        try {
            // Rows with equal LastTimeUsed come back in no set order.
            return Select.from(UsedChordType.class).orderBy("LastTimeUsed DESC").limit(numberOfResults).fetch();
        } catch (NullPointerException exc) {
            return null;
        }
    }
}
