/*
 * Declares the database named keychord, version 3, which the model tables reference.
 */
package obnotix.android.shared.keychord.database;

import com.reactiveandroid.annotation.Database;

@Database(name = "keychord", version = 3)
public class DataBase {

}
