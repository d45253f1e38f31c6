package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.Operator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for DBFlow's Property (DBFlow is not served): a column of a table that builds
 * conditions on it.
 */
public class Property<T> implements IProperty {

    protected final Class<?> table;
    private final String name;

    public Property(Class<?> table, String name) {
        this.table = table;
        this.name = name;
    }

    /** The value as stored; a converted column turns it through its TypeConverter. */
    public Object convert(Object value) {
        return value;
    }

    public Operator<T> eq(T value) {
        return new Operator<>(toString(), "=", convert(value));
    }

    public Operator<T> notEq(T value) {
        return new Operator<>(toString(), "!=", convert(value));
    }

    public Operator<T> greaterThanOrEq(T value) {
        return new Operator<>(toString(), ">=", convert(value));
    }

    public Operator<T> lessThan(T value) {
        return new Operator<>(toString(), "<", convert(value));
    }

    public Operator<T> like(String pattern) {
        return new Operator<>(toString(), " LIKE ", pattern);
    }

    /** Closed by and(). */
    public Operator.Between<T> between(T value) {
        return new Operator.Between<>(this, convert(value));
    }

    public Operator<T> in(Collection<T> values) {
        return new Operator.In<>(toString(), true, converted(values));
    }

    public Operator<T> notIn(Collection<T> values) {
        return new Operator.In<>(toString(), false, converted(values));
    }

    private List<Object> converted(Collection<T> values) {
        List<Object> result = new ArrayList<>();
        for (T value : values) {
            result.add(convert(value));
        }
        return result;
    }

    public NameAlias getColumn() {
        return new NameAlias(name);
    }

    @Override
    public String toString() {
        return "`" + name + "`";
    }
}
