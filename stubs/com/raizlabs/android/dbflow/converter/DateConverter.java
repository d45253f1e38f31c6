package com.raizlabs.android.dbflow.converter;

import java.util.Date;

/**
 * Stand-in for DBFlow's DateConverter (DBFlow is not served): a Date is stored as its time in
 * milliseconds.
 */
public class DateConverter extends TypeConverter<Long, Date> {

    /** getDBValue */
    @Override
    public Long a(Date model) {
        return model == null ? null : model.getTime();
    }

    /** getModelValue */
    public Date a(Long data) {
        return data == null ? null : new Date(data);
    }
}
