package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.converter.TypeConverter;

/**
 * Stand-in for DBFlow's TypeConvertedProperty (DBFlow is not served): a column whose values go
 * through the TypeConverter that the getter returns for the table.
 */
public class TypeConvertedProperty<DataClass, ModelClass> extends Property<ModelClass> {

    /**
     * Stand-in for DBFlow's TypeConvertedProperty.TypeConverterGetter.
     */
    public interface TypeConverterGetter {
        TypeConverter getTypeConverter(Class<?> table);
    }

    private final TypeConverterGetter getter;

    /**
     * The convertToDB flag is ignored and values always go through the converter, whereas DBFlow's
     * operators convert only when it is true.
     */
    public TypeConvertedProperty(Class<?> table, String name, boolean convertToDB, TypeConverterGetter getter) {
        super(table, name);
        this.getter = getter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object convert(Object value) {
        return value == null ? null : getter.getTypeConverter(table).getDBValue(value);
    }
}
