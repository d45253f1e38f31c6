package com.raizlabs.android.dbflow.sql;

/**
 * Stand-in for DBFlow's SQLiteType (DBFlow is not served): the column types a migration adds.
 */
public enum SQLiteType {
    INTEGER,
    REAL,
    TEXT,
    BLOB
}
