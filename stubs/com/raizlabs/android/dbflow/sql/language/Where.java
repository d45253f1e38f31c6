package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DBFlow's From/Where (DBFlow is not served): a SELECT, COUNT, DELETE or UPDATE on
 * one table with its conditions, run over android.database.sqlite with `?` parameters.
 */
public class Where<T> {

    public static final int SELECT = 0;
    public static final int COUNT = 1;
    public static final int DELETE = 2;
    public static final int UPDATE = 3;

    private final int kind;
    private final Class<T> table;
    private final IProperty[] properties;
    private final SQLOperator[] values;
    private final OperatorGroup conditions = OperatorGroup.clause();
    private final List<String> groupBy = new ArrayList<>();
    private final List<String> orderBy = new ArrayList<>();
    private int limit = -1;

    public Where(int kind, Class<T> table, IProperty[] properties, SQLOperator[] values) {
        this.kind = kind;
        this.table = table;
        this.properties = properties;
        this.values = values;
    }

    /** Null conditions are left out. */
    public Where<T> where(SQLOperator... conditions) {
        for (SQLOperator condition : conditions) {
            this.conditions.and(condition);
        }
        return this;
    }

    /** A null condition is left out. */
    public Where<T> and(SQLOperator condition) {
        return where(condition);
    }

    public Where<T> groupBy(IProperty... properties) {
        for (IProperty property : properties) {
            groupBy.add(property.toString());
        }
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBy.add(property + (ascending ? " ASC" : " DESC"));
        return this;
    }

    public Where<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    private ModelAdapter<T> adapter() {
        return FlowManager.getModelAdapter(table);
    }

    private DatabaseWrapper database() {
        return FlowManager.getDatabase(table).getWritableDatabase();
    }

    /**
     * Each condition's values are gathered in args rather than written into the SQL text as DBFlow
     * itself does. cursor() hands them to rawQuery, which binds each as a string. execute() hands
     * them to execSQL as objects, with booleans turned to 1 or 0 by sqlValue.
     */
    private String sql(List<Object> args) {
        StringBuilder query = new StringBuilder();
        String name = adapter().getTableName();
        if (kind == UPDATE) {
            query.append("UPDATE ").append(name).append(" SET ");
            for (int i = 0; i < values.length; i++) {
                query.append(i > 0 ? ", " : "");
                values[i].appendConditionToQuery(query, args);
            }
        } else if (kind == DELETE) {
            query.append("DELETE FROM ").append(name);
        } else {
            query.append("SELECT ");
            if (kind == COUNT) {
                query.append("COUNT(*)");
            } else if (properties.length == 0) {
                query.append('*');
            } else {
                for (int i = 0; i < properties.length; i++) {
                    query.append(i > 0 ? ", " : "").append(properties[i]);
                }
            }
            query.append(" FROM ").append(name);
        }
        if (!conditions.isEmpty()) {
            query.append(" WHERE ");
            conditions.appendConditionToQuery(query, args);
        }
        if (!groupBy.isEmpty()) {
            query.append(" GROUP BY ").append(String.join(", ", groupBy));
        }
        if (!orderBy.isEmpty()) {
            query.append(" ORDER BY ").append(String.join(", ", orderBy));
        }
        if (limit >= 0) {
            query.append(" LIMIT ").append(limit);
        }
        return query.toString();
    }

    private static Object sqlValue(Object value) {
        return value instanceof Boolean ? ((Boolean) value ? 1L : 0L) : value;
    }

    private FlowCursor cursor(DatabaseWrapper database) {
        List<Object> args = new ArrayList<>();
        String query = sql(args);
        String[] selectionArgs = new String[args.size()];
        for (int i = 0; i < selectionArgs.length; i++) {
            selectionArgs[i] = String.valueOf(sqlValue(args.get(i)));
        }
        return database.rawQuery(query, selectionArgs);
    }

    public List<T> queryList() {
        List<T> result = new ArrayList<>();
        ModelAdapter<T> adapter = adapter();
        FlowCursor cursor = cursor(database());
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                result.add(model);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public T querySingle() {
        if (limit < 0) {
            limit = 1;
        }
        List<T> result = queryList();
        return result.isEmpty() ? null : result.get(0);
    }

    public FlowCursor query() {
        return cursor(database());
    }

    public boolean hasData(DatabaseWrapper database) {
        FlowCursor cursor = cursor(database);
        try {
            if (kind == COUNT) {
                return cursor.moveToFirst() && cursor.getLong(0) > 0;
            }
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public void execute(DatabaseWrapper database) {
        List<Object> args = new ArrayList<>();
        String query = sql(args);
        Object[] bindArgs = new Object[args.size()];
        for (int i = 0; i < bindArgs.length; i++) {
            bindArgs[i] = sqlValue(args.get(i));
        }
        database.execSQL(query, bindArgs);
    }

    public void execute() {
        execute(database());
    }

    public AsyncQuery async() {
        return new AsyncQuery(this);
    }
}
