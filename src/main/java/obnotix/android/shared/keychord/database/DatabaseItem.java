package obnotix.android.shared.keychord.database;

import android.content.Context;

import com.reactiveandroid.Model;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;

/**
 * Maps a table named test in the keychord database, with an Id primary key and one integer counter
 * column.
 */
@Table(database = DataBase.class, name = "test")
public class DatabaseItem extends Model {
    @PrimaryKey(name = "Id")
    private Long Id;

    @Column(name = "counter")
    public int counter;

    /**
     * The context argument is ignored; only the no-argument Model constructor runs.
     */
    public DatabaseItem(Context context) {
        super();
    }
}
