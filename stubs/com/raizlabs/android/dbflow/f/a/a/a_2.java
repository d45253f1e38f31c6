package com.raizlabs.android.dbflow.f.a.a;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * Stand-in for DBFlow's IProperty under its short name (DBFlow is not served).
 */
public interface a_2 extends IProperty {
}
