/*
 * Holds one DAO per entity for a single session. The constructor clones each registered config
 * from DaoMaster, gives each clone an identity scope of the requested type, wraps it in a DAO and
 * registers that DAO under its entity class. Because each session works on its own clones,
 * sessions made by newSession do not share entity caches. The getters return the same DAO
 * instances for the life of the session, and clearIdentityScopes empties every cache at once.
 */
package cz.seltevex.callistics.model.greendao.generated;

import android.database.sqlite.SQLiteDatabase;

import cz.seltevex.callistics.model.CallRecord;
import cz.seltevex.callistics.model.Data.Data;
import cz.seltevex.callistics.model.Data.DataTotal;
import cz.seltevex.callistics.model.IgnoreNumbers;
import cz.seltevex.callistics.model.Sms;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One cloned config per entity; the DAO built from it and clearIdentityScopes reach the same
     * identity scope through it.
     */
    private final DaoConfig dataConfig;
    private final DaoConfig dataTotalConfig;
    private final DaoConfig callConfig;
    private final DaoConfig ignoreAppsConfig;
    private final DaoConfig ignoreNumbersConfig;
    private final DaoConfig smsConfig;
    private final DaoConfig skuDetailConfig;
    private final DaoConfig appDataUsageSendConfig;
    private final DaoConfig appDataUsageReceivedConfig;

    /**
     * Each DAO is created once in the constructor and handed out by the getters below.
     */
    private final DataDao dataDao;
    private final DataTotalDao dataTotalDao;
    private final CallDao callDao;
    private final IgnoreAppsDao ignoreAppsDao;
    private final IgnoreNumbersDao ignoreNumbersDao;
    private final SmsDao smsDao;
    private final SkuDetailDao skuDetailDao;
    private final AppDataUsageSendDao appDataUsageSendDao;
    private final AppDataUsageReceivedDao appDataUsageReceivedDao;

    /**
     * daoConfigMap must contain all nine DAO classes, because a missing entry makes get return
     * null and the clone call throw NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map daoConfigMap) {
        super(db);

        // Each session calls initIdentityScope on its own clone, not on the config kept in
        // DaoMaster's map.
        dataConfig = ((DaoConfig) daoConfigMap.get(DataDao.class)).clone();
        dataConfig.initIdentityScope(type);

        dataTotalConfig = ((DaoConfig) daoConfigMap.get(DataTotalDao.class)).clone();
        dataTotalConfig.initIdentityScope(type);

        callConfig = ((DaoConfig) daoConfigMap.get(CallDao.class)).clone();
        callConfig.initIdentityScope(type);

        ignoreAppsConfig = ((DaoConfig) daoConfigMap.get(IgnoreAppsDao.class)).clone();
        ignoreAppsConfig.initIdentityScope(type);

        ignoreNumbersConfig = ((DaoConfig) daoConfigMap.get(IgnoreNumbersDao.class)).clone();
        ignoreNumbersConfig.initIdentityScope(type);

        smsConfig = ((DaoConfig) daoConfigMap.get(SmsDao.class)).clone();
        smsConfig.initIdentityScope(type);

        skuDetailConfig = ((DaoConfig) daoConfigMap.get(SkuDetailDao.class)).clone();
        skuDetailConfig.initIdentityScope(type);

        appDataUsageSendConfig = ((DaoConfig) daoConfigMap.get(AppDataUsageSendDao.class)).clone();
        appDataUsageSendConfig.initIdentityScope(type);

        appDataUsageReceivedConfig = ((DaoConfig) daoConfigMap.get(AppDataUsageReceivedDao.class)).clone();
        appDataUsageReceivedConfig.initIdentityScope(type);

        // The DAOs are built only after their configs have identity scopes, since each DAO takes
        // its cache from its config.
        dataDao = new DataDao(dataConfig, this);
        dataTotalDao = new DataTotalDao(dataTotalConfig, this);
        callDao = new CallDao(callConfig, this);
        ignoreAppsDao = new IgnoreAppsDao(ignoreAppsConfig, this);
        ignoreNumbersDao = new IgnoreNumbersDao(ignoreNumbersConfig, this);
        smsDao = new SmsDao(smsConfig, this);
        skuDetailDao = new SkuDetailDao(skuDetailConfig, this);
        appDataUsageSendDao = new AppDataUsageSendDao(appDataUsageSendConfig, this);
        appDataUsageReceivedDao = new AppDataUsageReceivedDao(appDataUsageReceivedConfig, this);

        // Maps each entity class to its DAO so the session's generic insert, load and delete calls
        // can find it. CallRecord, Sms, Data, DataTotal and IgnoreNumbers are the model classes,
        // while IgnoreApps, SkuDetail and the usage entities are the generated ones.
        registerDao(Data.class, dataDao);
        registerDao(DataTotal.class, dataTotalDao);
        registerDao(CallRecord.class, callDao);
        registerDao(IgnoreApps.class, ignoreAppsDao);
        registerDao(IgnoreNumbers.class, ignoreNumbersDao);
        registerDao(Sms.class, smsDao);
        registerDao(SkuDetail.class, skuDetailDao);
        registerDao(AppDataUsageSend.class, appDataUsageSendDao);
        registerDao(AppDataUsageReceived.class, appDataUsageReceivedDao);
    }
    
    /**
     * Empties the caches of all nine configs, so entities loaded earlier are no longer served from
     * memory and later loads read the database. This is needed after rows are changed by raw SQL,
     * which bypasses the caches.
     */
    public void clearIdentityScopes() {
        dataConfig.getIdentityScope().clear();
        dataTotalConfig.getIdentityScope().clear();
        callConfig.getIdentityScope().clear();
        ignoreAppsConfig.getIdentityScope().clear();
        ignoreNumbersConfig.getIdentityScope().clear();
        smsConfig.getIdentityScope().clear();
        skuDetailConfig.getIdentityScope().clear();
        appDataUsageSendConfig.getIdentityScope().clear();
        appDataUsageReceivedConfig.getIdentityScope().clear();
    }

    /**
     * These getters return the instances made in the constructor and never create a DAO.
     */
    public DataDao getDataDao() {
        return dataDao;
    }

    public DataTotalDao getDataTotalDao() {
        return dataTotalDao;
    }

    public CallDao getCallDao() {
        return callDao;
    }

    public IgnoreAppsDao getIgnoreAppsDao() {
        return ignoreAppsDao;
    }

    public IgnoreNumbersDao getIgnoreNumbersDao() {
        return ignoreNumbersDao;
    }

    public SmsDao getSmsDao() {
        return smsDao;
    }

    public SkuDetailDao getSkuDetailDao() {
        return skuDetailDao;
    }

    public AppDataUsageSendDao getAppDataUsageSendDao() {
        return appDataUsageSendDao;
    }

    public AppDataUsageReceivedDao getAppDataUsageReceivedDao() {
        return appDataUsageReceivedDao;
    }

}
