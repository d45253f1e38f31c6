/*
 * Static helpers that store and read per-app received and sent byte rows through the DaoSession's
 * two usage DAOs. Each insert forwards to the DAO, single objects to c and lists to b. Each lookup
 * builds a query with a condition on the AppUid property and takes its d result.
 */
package cz.seltevex.callistics.datasource;

import cz.seltevex.callistics.model.greendao.generated.AppDataUsageReceived;
import cz.seltevex.callistics.model.greendao.generated.AppDataUsageReceivedDao;
import cz.seltevex.callistics.model.greendao.generated.AppDataUsageSend;
import cz.seltevex.callistics.model.greendao.generated.AppDataUsageSendDao;
import cz.seltevex.callistics.model.greendao.generated.DaoSession;

import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public class AppDataUsageDataSource {
    public static void insertReceived(DaoSession daoSession, AppDataUsageReceived object) {
        daoSession.getAppDataUsageReceivedDao().c(object);
    }

    public static void insertReceivedList(DaoSession daoSession, List<AppDataUsageReceived> objects) {
        daoSession.getAppDataUsageReceivedDao().b(objects);
    }

    public static long getReceivedBytes(DaoSession daoSession, int uid) {
        // A null d result gives -1, so callers can tell a missing uid row from a stored count of
        // 0; getSendBytes works the same way.
        AppDataUsageReceived row = (AppDataUsageReceived)daoSession.getAppDataUsageReceivedDao().f().a(AppDataUsageReceivedDao.Properties.AppUid.a(uid), new WhereCondition[0]).d();
        return row == null ? -1 : row.getBytes();
    }

    public static void insertSend(DaoSession daoSession, AppDataUsageSend object) {
        daoSession.getAppDataUsageSendDao().c(object);
    }

    public static void insertSendList(DaoSession daoSession, List<AppDataUsageSend> objects) {
        daoSession.getAppDataUsageSendDao().b(objects);
    }

    public static long getSendBytes(DaoSession daoSession, int uid) {
        AppDataUsageSend row = (AppDataUsageSend)daoSession.getAppDataUsageSendDao().f().a(AppDataUsageSendDao.Properties.AppUid.a(uid), new WhereCondition[0]).d();
        return row == null ? -1 : row.getBytes();
    }
}
