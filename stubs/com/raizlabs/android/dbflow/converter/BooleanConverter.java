package com.raizlabs.android.dbflow.converter;

/**
 * Stand-in for DBFlow's BooleanConverter (DBFlow is not served): true is stored as 1, false as 0.
 */
public class BooleanConverter extends TypeConverter<Integer, Boolean> {

    /** getDBValue */
    @Override
    public Integer a(Boolean model) {
        return model == null ? null : model ? 1 : 0;
    }

    /** getModelValue */
    public Boolean a(Integer data) {
        return data == null ? null : data == 1;
    }
}
