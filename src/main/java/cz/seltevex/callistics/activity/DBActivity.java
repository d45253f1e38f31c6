/*
 * Gives each subclass a DaoSession, taken in onCreate after the parent's setup, so the field is
 * null until super.onCreate has returned.
 */
package cz.seltevex.callistics.activity;

import android.os.Bundle;

import cz.seltevex.callistics.model.greendao.DataDBManager;
import cz.seltevex.callistics.model.greendao.generated.DaoSession;

public abstract class DBActivity extends FlurryActivity {

    protected DaoSession daoSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        daoSession = new DataDBManager(this).getDaoSession();
    }

}
