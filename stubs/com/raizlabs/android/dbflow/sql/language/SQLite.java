package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * Stand-in for DBFlow's SQLite query entry (DBFlow is not served).
 */
public class SQLite {

    /** No properties selects every column. */
    public static Select select(IProperty... properties) {
        return new Select(Where.SELECT, properties);
    }

    public static Select delete() {
        return new Select(Where.DELETE, new IProperty[0]);
    }

    public static Select selectCountOf() {
        return new Select(Where.COUNT, new IProperty[0]);
    }

    public static <T> Update<T> update(Class<T> table) {
        return new Update<>(table);
    }

    /**
     * Stand-in for DBFlow's Select and Delete: from() starts the query on a table.
     */
    public static class Select {

        private final int kind;
        private final IProperty[] properties;

        Select(int kind, IProperty[] properties) {
            this.kind = kind;
            this.properties = properties;
        }

        public <T> Where<T> from(Class<T> table) {
            return new Where<>(kind, table, properties, null);
        }
    }

    /**
     * Stand-in for DBFlow's Update: set() gives the values to write.
     */
    public static class Update<T> {

        private final Class<T> table;

        Update(Class<T> table) {
            this.table = table;
        }

        public Where<T> set(SQLOperator... values) {
            return new Where<>(Where.UPDATE, table, new IProperty[0], values);
        }
    }
}
