package com.raizlabs.android.dbflow.g;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.g.b.g;
import com.raizlabs.android.dbflow.g.b.i;
import com.raizlabs.android.dbflow.g.b.j;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Stand-in for DBFlow's ModelAdapter under its short name (DBFlow is not served). Its adapters
 * take the short statement, cursor and wrapper types; every one the stand-in makes is of those
 * types, so the calls of ModelAdapter are handed on to them.
 */
public abstract class f<T> extends ModelAdapter<T> {

    public f(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    /** bindToInsertValues */
    public abstract void a(g statement, Object model, int start);

    /** bindToStatement */
    public void d(g statement, Object model) {
        a(statement, model, 0);
    }

    /** bindToUpdateStatement */
    public abstract void a(g statement, Object model);

    /** bindToDeleteStatement */
    public abstract void b(g statement, Object model);

    /** loadFromCursor */
    public abstract void a(j cursor, Object model);

    /** exists */
    public abstract boolean d(Object model, i wrapper);

    /** getPrimaryConditionClause */
    @Override
    public abstract OperatorGroup e(Object model);

    @Override
    public final void a(DatabaseStatement statement, Object model, int start) {
        a((g) statement, model, start);
    }

    @Override
    public final void d(DatabaseStatement statement, Object model) {
        d((g) statement, model);
    }

    @Override
    public final void a(DatabaseStatement statement, Object model) {
        a((g) statement, model);
    }

    @Override
    public final void b(DatabaseStatement statement, Object model) {
        b((g) statement, model);
    }

    @Override
    public final void a(FlowCursor cursor, Object model) {
        a((j) cursor, model);
    }

    @Override
    public final boolean d(Object model, DatabaseWrapper wrapper) {
        return d(model, (i) wrapper);
    }
}
