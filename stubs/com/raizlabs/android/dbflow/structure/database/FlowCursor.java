/*
 * Every getter finds the column by name through getColumnIndex, so a missing column (index -1)
 * gives the default instead of an exception; getBoolean counts only the value 1 as true.
 */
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

    public String getStringOrDefault(String columnName) {
        int index = getColumnIndex(columnName);
        return present(index) ? getString(index) : null;
    }

    public int getIntOrDefault(String columnName) {
        int index = getColumnIndex(columnName);
        return present(index) ? getInt(index) : 0;
    }

    public long getLongOrDefault(String columnName) {
        int index = getColumnIndex(columnName);
        return present(index) ? getLong(index) : 0L;
    }

    public long getLongOrDefault(String columnName, long defValue) {
        int index = getColumnIndex(columnName);
        return present(index) ? getLong(index) : defValue;
    }

    public Long getLongOrDefault(String columnName, Long defValue) {
        int index = getColumnIndex(columnName);
        return present(index) ? Long.valueOf(getLong(index)) : defValue;
    }

    public Integer getIntOrDefault(String columnName, Integer defValue) {
        int index = getColumnIndex(columnName);
        return present(index) ? Integer.valueOf(getInt(index)) : defValue;
    }

    public Double getDoubleOrDefault(String columnName, Double defValue) {
        int index = getColumnIndex(columnName);
        return present(index) ? Double.valueOf(getDouble(index)) : defValue;
    }

    public boolean getBoolean(int index) {
        return getInt(index) == 1;
    }
}
