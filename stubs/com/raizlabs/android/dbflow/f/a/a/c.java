package com.raizlabs.android.dbflow.f.a.a;

import com.raizlabs.android.dbflow.converter.TypeConverter;

/**
 * Stand-in for DBFlow's TypeConvertedProperty (DBFlow is not served): a column whose values go
 * through the TypeConverter that the getter returns for the table.
 */
public class c<DataClass, ModelClass> extends b<ModelClass> {

    /**
     * Stand-in for DBFlow's TypeConvertedProperty.TypeConverterGetter.
     */
    public interface a_2 {
        /** getTypeConverter */
        TypeConverter a(Class<?> table);
    }

    private final a_2 getter;

    public c(Class<?> table, String name, boolean convertToDB, a_2 getter) {
        super(table, name);
        this.getter = getter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object convert(Object value) {
        return value == null ? null : getter.a(table).a(value);
    }
}
