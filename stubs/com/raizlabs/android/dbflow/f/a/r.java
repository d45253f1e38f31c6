package com.raizlabs.android.dbflow.f.a;

import com.raizlabs.android.dbflow.sql.language.SQLite;

/**
 * Stand-in for DBFlow's SQLite under its short name (DBFlow is not served).
 */
public class r extends SQLite {
}
