package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Stand-in for DBFlow's ITransaction (DBFlow is not served): work run against the database.
 */
public interface ITransaction {

    void execute(DatabaseWrapper databaseWrapper);
}
