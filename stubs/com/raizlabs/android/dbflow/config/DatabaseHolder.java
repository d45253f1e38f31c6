package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for DBFlow's DatabaseHolder (DBFlow is not served): the app's subclass registers its
 * databases, their tables and the type converters.
 */
public abstract class DatabaseHolder {

    protected final Map<Class<?>, TypeConverter> typeConverters = new HashMap<>();
    private final Map<Class<?>, DatabaseDefinition> databases = new HashMap<>();
    private final Map<Class<?>, ModelAdapter<?>> modelAdapters = new HashMap<>();

    public TypeConverter getTypeConverterForClass(Class<?> type) {
        return typeConverters.get(type);
    }

    /** Registers a database under the class that names it. */
    public void putDatabase(Class<?> databaseClass, DatabaseDefinition database) {
        databases.put(databaseClass, database);
    }

    void putModelAdapter(ModelAdapter<?> adapter, DatabaseDefinition database) {
        modelAdapters.put(adapter.getModelClass(), adapter);
        databases.put(adapter.getModelClass(), database);
    }

    /** The database named by this class or holding this table (or a table it extends). */
    DatabaseDefinition getDatabase(Class<?> type) {
        // Walks up the superclasses, where DBFlow's holder matches only the exact class.
        for (Class<?> k = type; k != null; k = k.getSuperclass()) {
            if (databases.containsKey(k)) {
                return databases.get(k);
            }
        }
        return null;
    }

    /** The adapter of this table, or of the table whose model this class extends. */
    ModelAdapter<?> getModelAdapter(Class<?> table) {
        for (Class<?> k = table; k != null; k = k.getSuperclass()) {
            if (modelAdapters.containsKey(k)) {
                return modelAdapters.get(k);
            }
        }
        return null;
    }

    void close() {
        for (DatabaseDefinition database : databases.values()) {
            database.close();
        }
    }
}
