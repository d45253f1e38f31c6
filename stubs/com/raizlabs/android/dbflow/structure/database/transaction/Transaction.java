package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

/**
 * Stand-in for DBFlow's Transaction (DBFlow is not served). DBFlow runs it on a background thread;
 * this one runs it at once on the calling thread, inside one SQLite transaction, and then calls
 * the success callback, so the order of effects is the same on every run.
 */
public class Transaction {

    /**
     * Stand-in for DBFlow's Transaction.Success.
     */
    public interface Success {
        void onSuccess(Transaction transaction);
    }

    /**
     * Stand-in for DBFlow's Transaction.Builder.
     */
    public static class Builder {

        private final ITransaction transaction;
        private final DatabaseDefinition database;
        private Success success;

        public Builder(ITransaction transaction, DatabaseDefinition database) {
            this.transaction = transaction;
            this.database = database;
        }

        public Builder success(Success success) {
            this.success = success;
            return this;
        }

        public void execute() {
            new Transaction(this).execute();
        }
    }

    private final Builder builder;

    Transaction(Builder builder) {
        this.builder = builder;
    }

    void execute() {
        builder.database.executeTransaction(builder.transaction);
        // The success callback runs right here on the calling thread, unlike DBFlow, which by
        // default posts it to the main thread.
        if (builder.success != null) {
            builder.success.onSuccess(this);
        }
    }
}
