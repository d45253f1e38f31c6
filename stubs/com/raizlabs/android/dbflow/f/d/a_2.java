package com.raizlabs.android.dbflow.f.d;

import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;

/**
 * Stand-in for DBFlow's AutoIncrementModelSaver under its short name (DBFlow is not served).
 */
public class a_2<T> extends AutoIncrementModelSaver<T> {
}
