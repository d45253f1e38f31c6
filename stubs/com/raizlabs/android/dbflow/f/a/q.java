package com.raizlabs.android.dbflow.f.a;

import com.raizlabs.android.dbflow.sql.language.SQLOperator;

/**
 * Stand-in for DBFlow's SQLOperator under its short name (DBFlow is not served).
 */
public interface q extends SQLOperator {
}
