package com.raizlabs.android.dbflow.f;

/**
 * Stand-in for DBFlow's SQLiteType (DBFlow is not served): the column types a migration adds.
 */
public enum d_2 {
    INTEGER,
    REAL,
    TEXT,
    BLOB
}
