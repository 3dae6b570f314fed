/*
 * Copies an existing Application.db database, and its journal if present, to keychord.db in the
 * app's database directory, leaving the old files in place. The copy runs only while keychord.db
 * does not exist yet, so repeated calls do nothing once it succeeds.
 */
package obnotix.android.shared.keychord.database;

import android.content.Context;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class DatabaseRenamer {
    public static void fixDBName(Context context) {
        File oldDatabase = getDatabaseFile(context, "Application.db");
        String OldDBPath = oldDatabase.getAbsolutePath();
        File oldJournal = getDatabaseFile(context, "Application.db-journal");
        if (oldDatabase.exists()) {
            File newDatabase = getDatabaseFile(context, "keychord.db");
            File newJournal = getDatabaseFile(context, "keychord.db-journal");
            if (!newDatabase.exists()) {
                try {
                    FileUtils.copyFile(oldDatabase, newDatabase);
                    if (oldJournal.exists()) {
                        if (newJournal.exists()) {
                            newJournal.delete();
                        }
                        FileUtils.copyFile(oldJournal, newJournal);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any copy failure both new files are removed, so no partial copy is left
                    // behind and keychord.db is absent again for the next attempt.
                    FileUtils.deleteQuietly(newDatabase);
                    FileUtils.deleteQuietly(newJournal);
                }
            }
        }
    }

    private static File getDatabaseFile(Context context, String name) {
        return context.getDatabasePath(name);
    }
}
