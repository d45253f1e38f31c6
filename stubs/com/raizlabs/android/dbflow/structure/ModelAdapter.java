package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Stand-in for DBFlow's ModelAdapter (DBFlow is not served): one table's SQL, bindings and
 * loading, as the generated adapters give them, and the save, insert, update and delete that run
 * through them.
 */
public abstract class ModelAdapter<T> {

    private final DatabaseDefinition databaseDefinition;
    private ModelSaver<T> modelSaver;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public abstract Class<T> getModelClass();

    public abstract String getTableName();

    public abstract String getCreationQuery();

    /** The insert without the autoincrement key. */
    public String getInsertStatementQuery() {
        return getCompiledStatementQuery();
    }

    /** The insert with every column. */
    public abstract String getCompiledStatementQuery();

    public abstract String getUpdateStatementQuery();

    public abstract String getDeleteStatementQuery();

    public abstract T newInstance();

    public abstract void bindToInsertValues(DatabaseStatement statement, Object model, int start);

    public void bindToStatement(DatabaseStatement statement, Object model) {
        bindToInsertValues(statement, model, 0);
    }

    public abstract void bindToUpdateStatement(DatabaseStatement statement, Object model);

    public abstract void bindToDeleteStatement(DatabaseStatement statement, Object model);

    public abstract void loadFromCursor(FlowCursor cursor, Object model);

    public abstract boolean exists(Object model, DatabaseWrapper wrapper);

    public abstract OperatorGroup getPrimaryConditionClause(Object model);

    /** Null for a table without one. */
    public Number getAutoIncrementingId(Object model) {
        // A table without an autoincrement key gives null here, while DBFlow's adapter throws
        // InvalidDBConfiguration from this method.
        return null;
    }

    public void updateAutoIncrement(Object model, Number id) {
    }

    public ModelSaver<T> createSingleModelSaver() {
        return new ModelSaver<>();
    }

    public boolean hasAutoIncrement(Object model) {
        Number id = getAutoIncrementingId(model);
        // A null id counts as no key, so the insert leaves out the key column; DBFlow's
        // hasAutoIncrement throws IllegalStateException on a null id.
        return id != null && id.longValue() > 0;
    }

    @SuppressWarnings("unchecked")
    private ModelSaver<T> saver() {
        if (modelSaver == null) {
            modelSaver = createSingleModelSaver();
            modelSaver.setModelAdapter(this);
        }
        return modelSaver;
    }

    private DatabaseWrapper database() {
        return databaseDefinition.getWritableDatabase();
    }

    public boolean save(Object model) {
        return save(model, database());
    }

    public boolean delete(Object model) {
        return delete(model, database());
    }

    @SuppressWarnings("unchecked")
    public boolean save(Object model, DatabaseWrapper wrapper) {
        return saver().save((T) model, wrapper);
    }

    @SuppressWarnings("unchecked")
    public long insert(Object model, DatabaseWrapper wrapper) {
        return saver().insert((T) model, wrapper);
    }

    @SuppressWarnings("unchecked")
    public boolean update(Object model, DatabaseWrapper wrapper) {
        return saver().update((T) model, wrapper);
    }

    @SuppressWarnings("unchecked")
    public boolean delete(Object model, DatabaseWrapper wrapper) {
        return saver().delete((T) model, wrapper);
    }
}
