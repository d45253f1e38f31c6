package com.raizlabs.android.dbflow.converter;

/**
 * Stand-in for DBFlow's BooleanConverter (DBFlow is not served): true is stored as 1, false as 0.
 */
public class BooleanConverter extends TypeConverter<Integer, Boolean> {

    @Override
    public Integer getDBValue(Boolean model) {
        return model == null ? null : model ? 1 : 0;
    }

    public Boolean getModelValue(Integer data) {
        return data == null ? null : data == 1;
    }
}
