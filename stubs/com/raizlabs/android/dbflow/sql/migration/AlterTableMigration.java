package com.raizlabs.android.dbflow.sql.migration;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DBFlow's AlterTableMigration (DBFlow is not served): adds the columns named in
 * onPreMigrate to the model's table.
 */
public class AlterTableMigration<T> {

    private final Class<T> table;
    private final List<String> columns = new ArrayList<>();

    public AlterTableMigration(Class<T> table) {
        this.table = table;
    }

    /** Subclasses add their columns here. */
    public void onPreMigrate() {
    }

    public AlterTableMigration<T> addColumn(SQLiteType type, String name) {
        columns.add("`" + name + "` " + type.name());
        return this;
    }

    public void migrate(DatabaseWrapper database) {
        String tableName = FlowManager.getModelAdapter(table).getTableName();
        for (String column : columns) {
            database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + column);
        }
        columns.clear();
    }
}
