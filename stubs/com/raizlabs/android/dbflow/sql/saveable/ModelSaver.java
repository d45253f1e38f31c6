package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.f.d.c;

/**
 * Stand-in for DBFlow's ModelSaver under its real name (DBFlow is not served); the work is in
 * com.raizlabs.android.dbflow.f.d.c.
 */
public class ModelSaver<T> extends c<T> {
}
