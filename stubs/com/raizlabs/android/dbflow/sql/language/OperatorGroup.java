package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.f.a.o;
import com.raizlabs.android.dbflow.f.a.q;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DBFlow's OperatorGroup (DBFlow is not served): conditions joined by AND. The short
 * name com.raizlabs.android.dbflow.f.a.o extends it.
 */
public class OperatorGroup implements q {

    private final List<SQLOperator> conditions = new ArrayList<>();

    /** clause */
    public static o i() {
        return new o();
    }

    /** and; a null condition is left out. */
    public OperatorGroup a(SQLOperator condition) {
        if (condition != null) {
            conditions.add(condition);
        }
        return this;
    }

    public boolean isEmpty() {
        return conditions.isEmpty();
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        for (int i = 0; i < conditions.size(); i++) {
            if (i > 0) {
                query.append(" AND ");
            }
            SQLOperator condition = conditions.get(i);
            boolean group = condition instanceof OperatorGroup;
            query.append(group ? "(" : "");
            condition.appendConditionToQuery(query, args);
            query.append(group ? ")" : "");
        }
    }
}
