package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * Stand-in for DBFlow's SQLOperator (DBFlow is not served): a condition that writes itself into
 * a query, its values going to the argument list as `?` parameters.
 */
public interface SQLOperator {

    /**
     * DBFlow's SQLOperator writes into a QueryBuilder with values inlined; this one takes a
     * StringBuilder and collects the values for binding.
     */
    void appendConditionToQuery(StringBuilder query, List<Object> args);
}
