package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.sql.language.Where;

/**
 * Stand-in for DBFlow's AsyncQuery (DBFlow is not served). It runs the query at once on the
 * calling thread, so its effect is in place when execute returns.
 */
public class AsyncQuery {

    private final Where<?> query;

    public AsyncQuery(Where<?> query) {
        this.query = query;
    }

    public void execute() {
        query.execute();
    }
}
