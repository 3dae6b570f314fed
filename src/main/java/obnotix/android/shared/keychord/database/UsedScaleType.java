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
 * Stores the last time some scaletype was used and how many times it was used
 * in order to later retrieve the most recently used / most favorite ScaleTypes
 */
@Table(database = DataBase.class, name = "UsedScaleTypes")
public class UsedScaleType extends Model {
    @PrimaryKey(name = "Id")
    private Long Id;

    @Column(name = "ScaleType")
    public String scaletype;

    @Column(name = "LastTimeUsed")
    public Date lastTimeUsed;

    @Column(name = "TimesUsed")
    public int timesUsed;

    /**
     * Static and package-private, shared by all rows, and overwritten by each Context constructor
     * and each ScaleTypeDatabaseManager.
     */
    static Context context;

    public UsedScaleType(Context c) { super(); context = c;}
    public UsedScaleType() { super(); }

    public static UsedScaleType get(String scaletype) {
        try {
            // A NullPointerException from the query is turned into null, which callers treat as
            // the type not being stored yet.
            return Select.from(UsedScaleType.class).where("ScaleType = ?", scaletype).fetchSingle();
        } catch (NullPointerException exc) {
            return null;
        }
    }
    public static List<UsedScaleType> getAll() {
        try {
            // A NullPointerException from the query comes back as null instead of a list.
            return Select.from(UsedScaleType.class).fetch();
        } catch (NullPointerException exc) {
            return null;
        }
    }

    /**
     * Returns x most used scaletypes from database
     */
    public static List<UsedScaleType> getFavorites(int numberOfResults) {
        try {
            // Rows with equal TimesUsed come back in no set order, and the limit caps how many are
            // returned.
            return Select.from(UsedScaleType.class).orderBy("TimesUsed DESC").limit(numberOfResults).fetch();
        } catch (NullPointerException exc) {
            return null;
        }
    }

    /**
     * Returns x most recent used scaletypes from database
     */
    public static List<UsedScaleType> getRecent(int numberOfResults) {
        try {
            // Rows with equal LastTimeUsed come back in no set order.
            return Select.from(UsedScaleType.class).orderBy("LastTimeUsed DESC").limit(numberOfResults).fetch();
        } catch (NullPointerException exc) {
            return null;
        }
    }
}
