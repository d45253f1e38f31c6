package com.raizlabs.android.dbflow.g.b;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Stand-in for DBFlow's DatabaseWrapper under its short name (DBFlow is not served).
 */
public class i extends DatabaseWrapper {

    public i(SQLiteDatabase database) {
        super(database);
    }
}
