package com.raizlabs.android.dbflow.g;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Stand-in for DBFlow's BaseModel under its short name (DBFlow is not served).
 */
public class a_2 extends BaseModel {
}
