package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Collection;
import java.util.List;

/**
 * Stand-in for DBFlow's Operator (DBFlow is not served): one comparison of a column with a value,
 * written with `?` parameters. A null value is written as NULL, as DBFlow does.
 */
public class Operator<T> implements SQLOperator {

    protected final String column;
    private final String operation;
    private final Object value;

    public Operator(String column, String operation, Object value) {
        this.column = column;
        this.operation = operation;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        query.append(column).append(operation);
        if (value == null) {
            query.append("NULL");
        } else {
            // The value is bound here as a ? parameter collected in args, whereas DBFlow's
            // Operator writes it into the query text as an escaped literal.
            query.append('?');
            args.add(value);
        }
    }

    /**
     * Stand-in for DBFlow's Operator.Between: BETWEEN the first value AND the one given to and().
     */
    public static class Between<T> extends Operator<T> {

        private final Property<T> property;
        private final Object first;
        private Object second;

        public Between(Property<T> property, Object first) {
            super(property.toString(), " BETWEEN ", null);
            this.property = property;
            this.first = first;
        }

        public Between<T> and(T second) {
            this.second = property.convert(second);
            return this;
        }

        @Override
        public void appendConditionToQuery(StringBuilder query, List<Object> args) {
            query.append(column).append(" BETWEEN ? AND ?");
            args.add(first);
            args.add(second);
        }
    }

    /**
     * Stand-in for DBFlow's Operator.In: IN or NOT IN a list of values.
     */
    public static class In<T> extends Operator<T> {

        private final boolean in;
        private final Collection<?> values;

        public In(String column, boolean in, Collection<?> values) {
            super(column, in ? " IN " : " NOT IN ", null);
            this.in = in;
            this.values = values;
        }

        @Override
        public void appendConditionToQuery(StringBuilder query, List<Object> args) {
            query.append(column).append(in ? " IN (" : " NOT IN (");
            int i = 0;
            for (Object value : values) {
                query.append(i++ == 0 ? "?" : ",?");
                args.add(value);
            }
            query.append(')');
        }
    }
}
