/*
 * Declares a DBFlow AlterTableMigration for the CallState table that registers two INTEGER
 * columns, calls and sms, in onPreMigrate.
 */
package cz.seltevex.callistics.model.migration;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

import cz.seltevex.callistics.model.CallState;

/**
 * Migration adding the integer columns "calls" and "sms".
 */
public class UsageTables {

    public static class UsageAdapter extends AlterTableMigration<CallState> {

        public UsageAdapter(Class<CallState> modelClass) {
            super(modelClass);
        }

        @Override
        public void onPreMigrate() {
            // Both columns start as NULL in existing rows, since no default is given.
            addColumn(SQLiteType.INTEGER, "calls");
            addColumn(SQLiteType.INTEGER, "sms");
        }
    }
}
