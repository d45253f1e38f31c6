/*
 * Declares a DBFlow AlterTableMigration for the UsageBase table that, in onPreMigrate, registers
 * an ALTER TABLE adding the INTEGER column transactionID.
 */
package cz.seltevex.callistics.model.migration;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

import cz.seltevex.callistics.db.model.UsageBase;

/**
 * Migration adding the integer column "transactionID".
 */
public class TransactionTables {

    public static class TransactionAdapter extends AlterTableMigration<UsageBase> {

        public TransactionAdapter(Class<UsageBase> modelClass) {
            super(modelClass);
        }

        @Override
        public void onPreMigrate() {
            // Existing rows hold NULL there, as no default is set.
            addColumn(SQLiteType.INTEGER, "transactionID");
        }
    }
}
