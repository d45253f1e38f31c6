package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for DBFlow's DatabaseDefinition (DBFlow is not served): one SQLite database with its
 * tables and migrations. Opening it creates the tables that are missing; an older file first gets
 * every table that is missing and then the migrations of each later version, in order, inside the
 * upgrade transaction.
 */
public abstract class DatabaseDefinition {

    private final List<ModelAdapter<?>> modelAdapters = new ArrayList<>();
    private final Map<Integer, List<AlterTableMigration<?>>> migrations = new TreeMap<>();
    private SQLiteOpenHelper helper;
    private DatabaseWrapper wrapper;

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    public void addModelAdapter(ModelAdapter<?> adapter, DatabaseHolder holder) {
        holder.putModelAdapter(adapter, this);
        modelAdapters.add(adapter);
    }

    public void addMigration(int version, AlterTableMigration<?> migration) {
        List<AlterTableMigration<?>> list = migrations.get(version);
        if (list == null) {
            list = new ArrayList<>();
            migrations.put(version, list);
        }
        list.add(migration);
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (wrapper == null) {
            helper = new SQLiteOpenHelper(FlowManager.getContext(), getDatabaseName() + ".db", null, getDatabaseVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    createTables(new DatabaseWrapper(db));
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    DatabaseWrapper database = new DatabaseWrapper(db);
                    createTables(database);
                    // Only registered migrations run here; DBFlow also runs versioned SQL script
                    // files from the app's assets.
                    for (int version = oldVersion + 1; version <= newVersion; version++) {
                        List<AlterTableMigration<?>> list = migrations.get(version);
                        if (list == null) {
                            continue;
                        }
                        for (AlterTableMigration<?> migration : list) {
                            migration.onPreMigrate();
                            // onPostMigrate is never called, unlike DBFlow, which calls it after
                            // each migration.
                            migration.migrate(database);
                        }
                    }
                }
            };
            wrapper = new DatabaseWrapper(helper.getWritableDatabase());
        }
        return wrapper;
    }

    private void createTables(DatabaseWrapper database) {
        for (ModelAdapter<?> adapter : modelAdapters) {
            database.execSQL(adapter.getCreationQuery());
        }
    }

    public Transaction.Builder beginTransactionAsync(ITransaction transaction) {
        return new Transaction.Builder(transaction, this);
    }

    /** The work runs in one SQLite transaction, rolled back if it throws. */
    public void executeTransaction(ITransaction transaction) {
        DatabaseWrapper database = getWritableDatabase();
        database.beginTransaction();
        try {
            transaction.execute(database);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    synchronized void close() {
        if (helper != null) {
            helper.close();
            helper = null;
            wrapper = null;
        }
    }
}
