package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for DBFlow's DatabaseWrapper (DBFlow is not served): wraps one open SQLiteDatabase.
 */
public class DatabaseWrapper {

    /**
     * This is a concrete class over one SQLiteDatabase, whereas in DBFlow DatabaseWrapper is an
     * interface that AndroidDatabase implements.
     */
    protected final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    public FlowCursor rawQuery(String query, String[] selectionArgs) {
        return new FlowCursor(database.rawQuery(query, selectionArgs));
    }

    public void execSQL(String query) {
        database.execSQL(query);
    }

    public void execSQL(String query, Object[] args) {
        database.execSQL(query, args);
    }

    public DatabaseStatement compileStatement(String query) {
        return new DatabaseStatement(database.compileStatement(query));
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }
}
