package com.raizlabs.android.dbflow.f.a;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;

/**
 * Stand-in for DBFlow's OperatorGroup under its short name (DBFlow is not served).
 */
public class o extends OperatorGroup {
}
