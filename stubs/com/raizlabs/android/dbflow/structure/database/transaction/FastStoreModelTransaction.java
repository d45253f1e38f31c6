package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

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

    /** saveBuilder */
    public static <T> Builder<T> a(ModelAdapter<T> adapter) {
        return new Builder<>(adapter, SAVE);
    }

    /** insertBuilder */
    public static <T> Builder<T> b(ModelAdapter<T> adapter) {
        return new Builder<>(adapter, INSERT);
    }

    /** deleteBuilder */
    public static <T> Builder<T> c(ModelAdapter<T> adapter) {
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

        /** addAll */
        public Builder<T> a(Collection<? extends T> models) {
            this.models.addAll(models);
            return this;
        }

        /** build */
        public FastStoreModelTransaction<T> a() {
            return new FastStoreModelTransaction<>(this);
        }
    }

    private final Builder<T> builder;

    FastStoreModelTransaction(Builder<T> builder) {
        this.builder = builder;
    }

    @Override
    public void a(DatabaseWrapper databaseWrapper) {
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
