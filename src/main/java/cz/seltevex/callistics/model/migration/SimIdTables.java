/*
 * Holds three DBFlow AlterTableMigration classes that each register, in onPreMigrate, an INTEGER
 * column simId for a different table: UsageBase, SmsRecord and CallContact. The migrations are
 * independent and share no state.
 */
package cz.seltevex.callistics.model.migration;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

import cz.seltevex.callistics.model.SmsRecord;
import cz.seltevex.callistics.model.CallContact;
import cz.seltevex.callistics.db.model.UsageBase;

/**
 * Migrations adding the integer column "simId".
 */
public class SimIdTables {

    public static class CallSimAdapter extends AlterTableMigration<UsageBase> {

        /**
         * The model class given here picks the table that DBFlow alters.
         */
        public CallSimAdapter(Class<UsageBase> modelClass) {
            super(modelClass);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "simId");
        }
    }

    public static class SimCardAdapter extends AlterTableMigration<SmsRecord> {

        public SimCardAdapter(Class<SmsRecord> modelClass) {
            super(modelClass);
        }

        @Override
        public void onPreMigrate() {
            // Adding a column that already exists fails in SQLite, so each of these migrations
            // must run only once for its table.
            addColumn(SQLiteType.INTEGER, "simId");
        }
    }

    public static class SimRecordAdapter extends AlterTableMigration<CallContact> {

        public SimRecordAdapter(Class<CallContact> modelClass) {
            super(modelClass);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "simId");
        }
    }
}
