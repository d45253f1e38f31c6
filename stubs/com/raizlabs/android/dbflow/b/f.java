package com.raizlabs.android.dbflow.b;

import java.util.Date;

/**
 * Stand-in for DBFlow's DateConverter (DBFlow is not served): a Date is stored as its time in
 * milliseconds.
 */
public class f extends h<Long, Date> {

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
