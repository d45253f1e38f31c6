package com.raizlabs.android.dbflow.g.b.a;

import com.raizlabs.android.dbflow.g.b.i;

/**
 * Stand-in for DBFlow's ITransaction (DBFlow is not served): work run against the database.
 */
public interface d {

    /** execute */
    void a(i databaseWrapper);
}
