package com.raizlabs.android.dbflow.sql.language.property;

/**
 * Stand-in for DBFlow's IProperty (DBFlow is not served): a column; toString() gives its quoted
 * name. The short name com.raizlabs.android.dbflow.f.a.a.a_2 extends it.
 */
public interface IProperty {
}
