/*
 * Static helpers over the IgnoreNumbers table, each taking the session to use. Numbers can be
 * flagged separately for calls and for SMS.
 */
package cz.seltevex.callistics.datasource;

import cz.seltevex.callistics.model.IgnoreNumbers;
import cz.seltevex.callistics.model.greendao.generated.DaoSession;
import cz.seltevex.callistics.model.greendao.generated.IgnoreNumbersDao$Properties;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public class IgnoreNumbersDataSource {

	public static long insertIgnoredNumber(DaoSession daoSession, IgnoreNumbers number) {
		
		return daoSession.getIgnoreNumbersDao().c(number);
	}
	
	/**
	 * CALL adds a condition on IgnoreCalls and SMS one on IgnoreSms. Null or any other type adds
	 * none and returns every ignored number. The non-short-circuit & is harmless here, because
	 * both sides are plain comparisons.
	 */
	public static List getIgnoredNumbersByType(DaoSession daoSession, DataManager$Type type) {
		QueryBuilder query = daoSession.getIgnoreNumbersDao().f();
		
		if (type != null & type == DataManager$Type.CALL) {
			query = query.where(IgnoreNumbersDao$Properties.IgnoreCalls.a(true), new WhereCondition[0]);
		} else 
		if (type != null & type == DataManager$Type.SMS) {
			query = query.where(IgnoreNumbersDao$Properties.IgnoreSms.a(true), new WhereCondition[0]);
		}
		 
		return query.c();	
	}
	
	public static List getIgnoredNumbersByNumber(DaoSession daoSession, String number) {		
		return daoSession.getIgnoreNumbersDao().f().where(IgnoreNumbersDao$Properties.PhoneNumber.a(number), new WhereCondition[0]).c();		
	}
	
	public static void insertIgnoredNumbers(DaoSession daoSession, List ignoredNumbers) {
		daoSession.getIgnoreNumbersDao().c(ignoredNumbers);		
	}
}
