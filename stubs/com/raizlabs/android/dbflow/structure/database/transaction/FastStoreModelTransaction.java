package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for DBFlow's FastStoreModelTransaction (DBFlow is not served): saves, inserts or
 * deletes a list of models through their adapter, against the wrapper it is run with.
 */
public class FastStoreModelTransaction<T> implements ITransaction {

    private static final int SAVE = 0;
    private static final int INSERT = 1;
    private static final int DELETE = 2;

    public static <T> Builder<T> saveBuilder(ModelAdapter<T> adapter) {
        return new Builder<>(adapter, SAVE);
    }

    public static <T> Builder<T> insertBuilder(ModelAdapter<T> adapter) {
        return new Builder<>(adapter, INSERT);
    }

    public static <T> Builder<T> deleteBuilder(ModelAdapter<T> adapter) {
        return new Builder<>(adapter, DELETE);
    }

    /**
     * Stand-in for DBFlow's FastStoreModelTransaction.Builder.
     */
    public static class Builder<T> {

        private final ModelAdapter<T> adapter;
        private final int operation;
        private final List<T> models = new ArrayList<>();

        Builder(ModelAdapter<T> adapter, int operation) {
            this.adapter = adapter;
            this.operation = operation;
        }

        public Builder<T> addAll(Collection<? extends T> models) {
            this.models.addAll(models);
            return this;
        }

        public FastStoreModelTransaction<T> build() {
            return new FastStoreModelTransaction<>(this);
        }
    }

    private final Builder<T> builder;

    FastStoreModelTransaction(Builder<T> builder) {
        this.builder = builder;
    }

    @Override
    public void execute(DatabaseWrapper databaseWrapper) {
        // Each model goes through the adapter's single-model save, insert or delete, so a
        // statement is compiled per model; DBFlow hands the whole list to the adapter's saveAll,
        // insertAll or deleteAll instead.
        for (T model : builder.models) {
            if (builder.operation == SAVE) {
                builder.adapter.save(model, databaseWrapper);
            } else if (builder.operation == INSERT) {
                builder.adapter.insert(model, databaseWrapper);
            } else {
                builder.adapter.delete(model, databaseWrapper);
            }
        }
    }
}
