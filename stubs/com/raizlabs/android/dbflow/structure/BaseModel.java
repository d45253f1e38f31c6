package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Stand-in for DBFlow's BaseModel (DBFlow is not served): a model that saves itself through its
 * table's adapter.
 */
public class BaseModel {

    public boolean save(DatabaseWrapper wrapper) {
        return FlowManager.getModelAdapter(getClass()).save(this, wrapper);
    }
}
