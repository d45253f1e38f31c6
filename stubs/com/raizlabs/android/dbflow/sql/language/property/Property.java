package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;
import com.raizlabs.android.dbflow.sql.language.NameAlias;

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

    /** eq */
    public Operator<T> a(T value) {
        return new Operator<>(toString(), "=", convert(value));
    }

    /** notEq */
    public Operator<T> b(T value) {
        return new Operator<>(toString(), "!=", convert(value));
    }

    /** greaterThanOrEq */
    public Operator<T> c(T value) {
        return new Operator<>(toString(), ">=", convert(value));
    }

    /** lessThan */
    public Operator<T> d(T value) {
        return new Operator<>(toString(), "<", convert(value));
    }

    /** like */
    public Operator<T> like(String pattern) {
        return new Operator<>(toString(), " LIKE ", pattern);
    }

    /** between, closed by a() */
    public Operator.Between<T> e(T value) {
        return new Operator.Between<>(this, convert(value));
    }

    /** in */
    public Operator<T> a(Collection<T> values) {
        return new Operator.In<>(toString(), true, converted(values));
    }

    /** notIn */
    public Operator<T> b(Collection<T> values) {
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
