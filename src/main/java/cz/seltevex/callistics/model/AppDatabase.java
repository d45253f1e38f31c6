/*
 * Names and versions the DBFlow database. AppDatabaseHolder registers one instance of it under two
 * classes.
 */
package cz.seltevex.callistics.model;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

/**
 * The app's one DBFlow database; Placeholder names the same database (see AppDatabaseHolder).
 */
public class AppDatabase extends DatabaseDefinition {

    public static final String NAME = "AppDatabase";

    /**
     * The version of the newest migration in AppDatabaseHolder.
     */
    public static final int VERSION = 6;

    @Override
    public String getDatabaseName() {
        // DBFlow opens the database file by this name, so changing it opens a different file.
        return NAME;
    }

    @Override
    public int getDatabaseVersion() {
        return VERSION;
    }
}
