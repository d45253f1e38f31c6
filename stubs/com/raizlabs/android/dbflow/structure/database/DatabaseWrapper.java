package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.g.b.g;
import com.raizlabs.android.dbflow.g.b.j;

/**
 * Stand-in for DBFlow's DatabaseWrapper (DBFlow is not served): wraps one open SQLiteDatabase.
 * The short name com.raizlabs.android.dbflow.g.b.i extends it.
 */
public class DatabaseWrapper {

    protected final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    /** rawQuery */
    public j a(String query, String[] selectionArgs) {
        return new j(database.rawQuery(query, selectionArgs));
    }

    public void execSQL(String query) {
        database.execSQL(query);
    }

    public void execSQL(String query, Object[] args) {
        database.execSQL(query, args);
    }

    public g compileStatement(String query) {
        return new g(database.compileStatement(query));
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
