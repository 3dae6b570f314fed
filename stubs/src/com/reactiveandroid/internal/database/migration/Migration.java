// Stand-in for ReActiveAndroid (com.reactiveandroid, served by no registry): see ReActiveAndroid.java.
package com.reactiveandroid.internal.database.migration;

import android.database.sqlite.SQLiteDatabase;

/** Brings a database from startVersion to endVersion; run when an older file is opened. */
public abstract class Migration {
    public final int startVersion;
    public final int endVersion;

    public Migration(int startVersion, int endVersion) {
        this.startVersion = startVersion;
        this.endVersion = endVersion;
    }

    public abstract void migrate(SQLiteDatabase database);
}
