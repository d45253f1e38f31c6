package com.raizlabs.android.dbflow.g.b;

import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

/**
 * Stand-in for DBFlow's DatabaseStatement under its short name (DBFlow is not served).
 */
public class g extends DatabaseStatement {

    public g(SQLiteStatement statement) {
        super(statement);
    }
}
