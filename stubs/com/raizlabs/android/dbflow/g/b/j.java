package com.raizlabs.android.dbflow.g.b;

import android.database.Cursor;

import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Stand-in for DBFlow's FlowCursor under its short name (DBFlow is not served).
 */
public class j extends FlowCursor {

    public j(Cursor cursor) {
        super(cursor);
    }
}
