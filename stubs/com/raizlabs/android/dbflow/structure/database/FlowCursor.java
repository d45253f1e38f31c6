package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Stand-in for DBFlow's FlowCursor (DBFlow is not served): a cursor with getters by column name
 * that give a default when the column is missing or NULL.
 */
public class FlowCursor extends CursorWrapper {

    public FlowCursor(Cursor cursor) {
        super(cursor);
    }

    private boolean present(int index) {
        return index != -1 && !isNull(index);
    }

    /** getStringOrDefault(columnName) */
    public String a(String columnName) {
        int index = getColumnIndex(columnName);
        return present(index) ? getString(index) : null;
    }

    /** getIntOrDefault(columnName) */
    public int b(String columnName) {
        int index = getColumnIndex(columnName);
        return present(index) ? getInt(index) : 0;
    }

    /** getLongOrDefault(columnName) */
    public long c(String columnName) {
        int index = getColumnIndex(columnName);
        return present(index) ? getLong(index) : 0L;
    }

    /** getLongOrDefault(columnName, defValue) */
    public long a(String columnName, long defValue) {
        int index = getColumnIndex(columnName);
        return present(index) ? getLong(index) : defValue;
    }

    /** getLongOrDefault(columnName, Long defValue) */
    public Long a(String columnName, Long defValue) {
        int index = getColumnIndex(columnName);
        return present(index) ? Long.valueOf(getLong(index)) : defValue;
    }

    /** getIntOrDefault(columnName, Integer defValue) */
    public Integer a(String columnName, Integer defValue) {
        int index = getColumnIndex(columnName);
        return present(index) ? Integer.valueOf(getInt(index)) : defValue;
    }

    /** getDoubleOrDefault(columnName, Double defValue) */
    public Double a(String columnName, Double defValue) {
        int index = getColumnIndex(columnName);
        return present(index) ? Double.valueOf(getDouble(index)) : defValue;
    }

    /** getBoolean(index) */
    public boolean d(int index) {
        return getInt(index) == 1;
    }

    /** getWrappedCursor */
    public Cursor d() {
        return getWrappedCursor();
    }
}
