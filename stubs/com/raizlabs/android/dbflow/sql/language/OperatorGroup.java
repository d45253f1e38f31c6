package com.raizlabs.android.dbflow.sql.language;


import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DBFlow's OperatorGroup (DBFlow is not served): conditions joined by AND.
 */
public class OperatorGroup implements SQLOperator {

    private final List<SQLOperator> conditions = new ArrayList<>();

    public static OperatorGroup clause() {
        return new OperatorGroup();
    }

    /** A null condition is left out. */
    public OperatorGroup and(SQLOperator condition) {
        if (condition != null) {
            conditions.add(condition);
        }
        return this;
    }

    public boolean isEmpty() {
        return conditions.isEmpty();
    }

    /**
     * DBFlow's OperatorGroup can also join with or(); this stub only has AND.
     */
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
