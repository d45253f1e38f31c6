package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.InvalidDBConfiguration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Stand-in for DBFlow's FlowManager (DBFlow is not served): knows the app's database holder and
 * finds databases and table adapters by class.
 */
public class FlowManager {

    private static Context context;
    private static DatabaseHolder holder;

    /** Starts with the app's holder; a second call closes the databases of the first. */
    public static synchronized void init(Context context, DatabaseHolder holder) {
        if (FlowManager.holder != null) {
            FlowManager.holder.close();
        }
        FlowManager.context = context.getApplicationContext();
        FlowManager.holder = holder;
    }

    public static Context getContext() {
        return context;
    }

    private static DatabaseHolder holder() {
        if (holder == null) {
            throw new InvalidDBConfiguration("FlowManager is not initialised");
        }
        return holder;
    }

    /** By the database's class or by one of its tables. */
    public static DatabaseDefinition getDatabase(Class<?> type) {
        DatabaseDefinition database = holder().getDatabase(type);
        if (database == null) {
            throw new InvalidDBConfiguration("No database for " + type.getName());
        }
        return database;
    }

    public static <T> ModelAdapter<T> getInstanceAdapter(Class<T> table) {
        return getModelAdapter(table);
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) holder().getModelAdapter(table);
        if (adapter == null) {
            throw new InvalidDBConfiguration("No table for " + table.getName());
        }
        return adapter;
    }
}
