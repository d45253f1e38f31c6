/*
 * Holds three DBFlow AlterTableMigration classes that each register an INTEGER column startTime,
 * for the IgnoreApp, DataTotal and UsageBase tables. Each acts only through onPreMigrate, which
 * queues its ALTER TABLE before the migration executes.
 */
package cz.seltevex.callistics.model.migration;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

import cz.seltevex.callistics.model.IgnoreApp;
import cz.seltevex.callistics.db.model.DataTotal;
import cz.seltevex.callistics.db.model.UsageBase;

/**
 * Migrations adding the integer column "startTime".
 */
public class StartTimeTables {

    public static class CallAdapter extends AlterTableMigration<IgnoreApp> {

        /**
         * DBFlow constructs the migration with the model class whose table it alters.
         */
        public CallAdapter(Class<IgnoreApp> modelClass) {
            super(modelClass);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "startTime");
        }
    }

    public static class EventAdapter extends AlterTableMigration<DataTotal> {

        public EventAdapter(Class<DataTotal> modelClass) {
            super(modelClass);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "startTime");
        }
    }

    public static class SessionAdapter extends AlterTableMigration<UsageBase> {

        public SessionAdapter(Class<UsageBase> modelClass) {
            super(modelClass);
        }

        @Override
        public void onPreMigrate() {
            // Existing rows get NULL in the new column, since no default is given.
            addColumn(SQLiteType.INTEGER, "startTime");
        }
    }
}
