/*
 * Central schema registry: the constructor registers a config for each of the nine DAO classes,
 * createAllTables builds their tables in the same order, and newSession hands those configs to a
 * fresh DaoSession. A new entity needs an entry in both lists and also in DaoSession.
 */
package cz.seltevex.callistics.model.greendao.generated;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 13): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * This value is passed to SQLiteOpenHelper, and raising it makes existing databases go through
     * MyOpenHelper.onUpgrade.
     */
    public static final int SCHEMA_VERSION = 13;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        DataDao.createTable(db, ifNotExists);
        DataTotalDao.createTable(db, ifNotExists);
        CallDao.createTable(db, ifNotExists);
        IgnoreAppsDao.createTable(db, ifNotExists);
        IgnoreNumbersDao.createTable(db, ifNotExists);
        SmsDao.createTable(db, ifNotExists);
        SkuDetailDao.createTable(db, ifNotExists);
        AppDataUsageSendDao.createTable(db, ifNotExists);
        AppDataUsageReceivedDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DataDao.class);
        registerDaoClass(DataTotalDao.class);
        registerDaoClass(CallDao.class);
        registerDaoClass(IgnoreAppsDao.class);
        registerDaoClass(IgnoreNumbersDao.class);
        registerDaoClass(SmsDao.class);
        registerDaoClass(SkuDetailDao.class);
        registerDaoClass(AppDataUsageSendDao.class);
        registerDaoClass(AppDataUsageReceivedDao.class);
    }
    
    /**
     * Each call makes a separate session with its own identity scopes.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
}
