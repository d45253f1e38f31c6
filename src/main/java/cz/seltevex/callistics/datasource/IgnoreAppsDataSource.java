/*
 * Static helpers over the IgnoreApps table. DataDataSource calls getIgnoredApps on each query to
 * build its uid exclusions, so changes take effect on the next query.
 */
package cz.seltevex.callistics.datasource;

import cz.seltevex.callistics.model.greendao.generated.DaoSession;
import cz.seltevex.callistics.model.greendao.generated.IgnoreApps;
import cz.seltevex.callistics.model.greendao.generated.IgnoreAppsDao$Properties;

import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public class IgnoreAppsDataSource {

	public static Long insertIgnoredApp(DaoSession daoSession, IgnoreApps app) {
		return daoSession.getIgnoreAppsDao().c(app);
	}
	
	public static List getIgnoredApps(DaoSession daoSession) {
		return daoSession.getIgnoreAppsDao().f().c();
	}
		
	/**
	 * Selects every row whose AppUid condition matches uid and passes the whole list on, so
	 * duplicate uids are handled together.
	 */
	public static void deleteIgnoredAppByUid(DaoSession daoSession, int uid) {
		daoSession.getIgnoreAppsDao().c(daoSession.getIgnoreAppsDao().f().where(IgnoreAppsDao$Properties.AppUid.a(uid), new WhereCondition[0]).c());
	}
}
