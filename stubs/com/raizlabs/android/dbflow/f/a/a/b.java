package com.raizlabs.android.dbflow.f.a.a;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * Stand-in for DBFlow's Property under its short name (DBFlow is not served).
 */
public class b<T> extends Property<T> implements a_2 {

    public b(Class<?> table, String name) {
        super(table, name);
    }
}
