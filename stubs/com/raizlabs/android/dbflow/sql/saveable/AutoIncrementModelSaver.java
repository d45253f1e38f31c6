package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Stand-in for DBFlow's AutoIncrementModelSaver (DBFlow is not served): a model without a key is
 * inserted without the key column, so SQLite assigns it and the model receives it; a model with a
 * key is inserted with it.
 */
public class AutoIncrementModelSaver<T> extends ModelSaver<T> {

    @Override
    public long insert(T model, DatabaseWrapper wrapper) {
        return insert(model, wrapper, getModelAdapter().hasAutoIncrement(model));
    }
}
