/*
 * Declares a DBFlow AlterTableMigration for the CallContact table whose onPreMigrate registers an
 * ALTER TABLE adding the INTEGER column roaming.
 */
package cz.seltevex.callistics.model.migration;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

import cz.seltevex.callistics.model.CallContact;

/**
 * Migrations adding the integer column "roaming".
 */
public class NetworkStateTables {

    public static class RoamingAdapter extends AlterTableMigration<CallContact> {

        public RoamingAdapter(Class<CallContact> modelClass) {
            super(modelClass);
        }

        @Override
        public void onPreMigrate() {
            // SQLite rejects the statement if roaming already exists.
            addColumn(SQLiteType.INTEGER, "roaming");
        }
    }
}
