package com.raizlabs.android.dbflow.f.b;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.f.d_2;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DBFlow's AlterTableMigration (DBFlow is not served): adds the columns named in
 * onPreMigrate to the model's table.
 */
public class a_2<T> {

    private final Class<T> table;
    private final List<String> columns = new ArrayList<>();

    public a_2(Class<T> table) {
        this.table = table;
    }

    /** onPreMigrate: subclasses add their columns here */
    public void c() {
    }

    /** addColumn */
    public a_2<T> a(d_2 type, String name) {
        columns.add("`" + name + "` " + type.name());
        return this;
    }

    public void migrate(DatabaseWrapper database) {
        String tableName = FlowManager.h(table).b();
        for (String column : columns) {
            database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + column);
        }
        columns.clear();
    }
}
