package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.f.a.n;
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
    public n<T> a(T value) {
        return new n<>(toString(), "=", convert(value));
    }

    /** notEq */
    public n<T> b(T value) {
        return new n<>(toString(), "!=", convert(value));
    }

    /** greaterThanOrEq */
    public n<T> c(T value) {
        return new n<>(toString(), ">=", convert(value));
    }

    /** lessThan */
    public n<T> d(T value) {
        return new n<>(toString(), "<", convert(value));
    }

    /** like */
    public n<T> like(String pattern) {
        return new n<>(toString(), " LIKE ", pattern);
    }

    /** between, closed by a() */
    public n.Between<T> e(T value) {
        return new n.Between<>(this, convert(value));
    }

    /** in */
    public n<T> a(Collection<T> values) {
        return new n.In<>(toString(), true, converted(values));
    }

    /** notIn */
    public n<T> b(Collection<T> values) {
        return new n.In<>(toString(), false, converted(values));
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
