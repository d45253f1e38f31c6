package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Stand-in for DBFlow's AutoIncrementModelSaver (DBFlow is not served): a model without a key is
 * inserted without the key column, so SQLite assigns it and the model receives it; a model with a
 * key is inserted with it. The short name com.raizlabs.android.dbflow.f.d.a_2 extends it.
 */
public class AutoIncrementModelSaver<T> extends ModelSaver<T> {

    @Override
    public long insert(T model, DatabaseWrapper wrapper) {
        ModelAdapter<T> adapter = getModelAdapter();
        boolean hasAutoIncrement = adapter.hasAutoIncrement(model);
        DatabaseStatement statement = wrapper.compileStatement(hasAutoIncrement ? adapter.l() : adapter.k());
        try {
            if (hasAutoIncrement) {
                adapter.d(statement, model);
            } else {
                adapter.a(statement, model, 0);
            }
            long id = statement.executeInsert();
            if (id > -1) {
                adapter.a(model, id);
            }
            return id;
        } finally {
            statement.close();
        }
    }
}
