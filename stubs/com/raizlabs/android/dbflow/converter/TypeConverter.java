package com.raizlabs.android.dbflow.converter;

/**
 * Stand-in for DBFlow's TypeConverter (DBFlow is not served): turns a model value into the value
 * stored in the database.
 */
public abstract class TypeConverter<DataClass, ModelClass> {

    public abstract DataClass getDBValue(ModelClass model);
}
