/*
 * Reads and writes network usage records in two tables through a greenDAO session: Data, and
 * DataTotal, which rebuildTotals fills with Data sums per slot, type, wifiMobileType and roaming.
 * Samples are bucketed into half-hour slots by roundToHalfHour, and mergeIntoExisting folds a new
 * sample into its slot. Queries either chain greenDAO conditions or build raw SQLite strings, and
 * most exclude the apps listed in IgnoreApps, which are re-read on every call. Usage sums prefer
 * DataTotal and fall back to Data when the DataTotal sum is zero or less.
 */
package cz.seltevex.callistics.datasource;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cz.seltevex.callistics.PrefManager;
import cz.seltevex.callistics.model.BaseContactData;
import cz.seltevex.callistics.model.Data.Data;
import cz.seltevex.callistics.model.Data.DataTotal;
import cz.seltevex.callistics.model.Interval;
import cz.seltevex.callistics.model.greendao.generated.DaoSession;
import cz.seltevex.callistics.model.greendao.generated.DataDao$Properties;
import cz.seltevex.callistics.model.greendao.generated.DataTotalDao$Properties;
import cz.seltevex.callistics.model.greendao.generated.IgnoreApps;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class DataDataSource implements DataSource {

	
	private DaoSession daoSession;

	public DataDataSource(DaoSession daoSession) {
		this.daoSession = daoSession;
	}
	
	public static Long insertData(DaoSession daoSession, Data data) {
		return daoSession.getDataDao().c(data);
	}
	
	public static Long insertDataTotal(DaoSession daoSession, DataTotal data) {
		return daoSession.getDataTotalDao().c(data);
	}
	
	/**
	 * Maps a row of the raw grouped queries below by column name. Those queries alias SUM(usage)
	 * as usage, so bytes gets the group sum and timestamp gets dayTime. A nonzero roaming integer
	 * becomes true. The cursor must sit on a row that has every listed column.
	 */
	private Data toData(Cursor cursor) {
		Data d = new Data();
		d.setBytes(cursor.getLong(cursor.getColumnIndex("usage")));
		d.setWifiMobileType(cursor.getInt(cursor.getColumnIndex("wifiMobileType")));
		d.setRoaming(cursor.getInt(cursor.getColumnIndex("roaming")) != 0);
		d.setAppUid(cursor.getInt(cursor.getColumnIndex("appUid")));
		d.setTimestamp(cursor.getLong(cursor.getColumnIndex("dayTime")));
		d.setType(cursor.getInt(cursor.getColumnIndex("type")));
		d.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phoneNumber")));
		d.setPhoneNumber9digits(cursor.getString(cursor.getColumnIndex("phoneNumber9digits")));
		d.setName(cursor.getString(cursor.getColumnIndex("name")));
		d.setContactUri(cursor.getString(cursor.getColumnIndex("contactUri")));		
		return d;
	}
	
	public static void insertAllData(DaoSession daoSession, List records) {
		daoSession.getDataDao().b(records);		
	
	}
	
	/**
	 * Writes every record in one transaction. If any step throws, including a non-Data element
	 * failing the cast, the error is logged, endTransaction rolls back all of them and false is
	 * returned. The return inside try still runs finally, which commits.
	 */
	@Override
	public boolean saveRecords(List records) {
		
		final SQLiteDatabase db = daoSession.getDatabase();
        db.beginTransaction();
        try {
            
            
            for (Data record : (List<Data>)records) {
            	daoSession.a(record);
            }
            
            db.setTransactionSuccessful();
			return true;
        } catch (Exception e) {
			Log.e("DataDataSource", e.getLocalizedMessage());		
        } finally {
        	db.endTransaction();
        }		
		
		return false;
	}
	
	/**
	 * Snaps a time to a half-hour slot in the default time zone, after dropping seconds and
	 * milliseconds. 10:14:59 becomes 10:00, 10:15 becomes 10:30, and 10:45 becomes 11:00. 23:50
	 * becomes 00:00 of the next day, because Calendar.add carries into the date.
	 */
	public Date roundToHalfHour(Date d) {
	    Calendar c = Calendar.getInstance();
	    c.setTime(d);
	    c.set(Calendar.SECOND, 0);
	    c.set(Calendar.MILLISECOND, 0);
	    
	    int minutes = c.get(Calendar.MINUTE);
	    if (minutes < 15) {
		    c.set(Calendar.MINUTE, 0);			    	
	    } else
	    if (minutes < 45) {
		    c.set(Calendar.MINUTE, 30);			    	
	    } else {
	    	//1:56 -> 2:00
	    	c.add(Calendar.HOUR_OF_DAY, 1);
		    c.set(Calendar.MINUTE, 0);
	    }
	    
	    return c.getTime();
	  }

	/**
	 * Rounds the record's timestamp in place, then looks for a stored row with the same slot, app
	 * uid, type, wifiMobileType and roaming. With no match, the rounded record itself is returned.
	 * Otherwise the stored row's bytes grow (1200 + 300 = 1500) and that row is returned. Nothing
	 * is saved here; the caller must persist the result.
	 */
	public Data mergeIntoExisting(Data record) {
		record.setTimestamp(roundToHalfHour(record.getDate()).getTime());

		Data existingData = findData(record.getDate(), record.getAppUid(), record.getType(), record.getWifiMobileType(), record.isRoaming());
	
		
		if (existingData == null) {
			return record;
		} else {
			existingData.setBytes(existingData.getBytes() + record.getBytes());
			return existingData;
		}		
	}
	
	/**
	 * Combines conditions on AppUid, DayTime (compared through the date's millisecond time), Type,
	 * WifiMobileType and Roaming. mergeIntoExisting treats null as no match.
	 */
	public Data findData(Date date, Integer appUid, int type, int mobileWifiType, boolean roaming) {
		Data data =  daoSession.getDataDao().f()
				.where(DataDao$Properties.AppUid.a(appUid), new WhereCondition[0])
				.where(DataDao$Properties.DayTime.a(date.getTime()), new WhereCondition[0])
				.where(DataDao$Properties.Type.a(type), new WhereCondition[0])
				.where(DataDao$Properties.WifiMobileType.a(mobileWifiType), new WhereCondition[0])
				.where(DataDao$Properties.Roaming.a(roaming), new WhereCondition[0])
				.a(1)
				.d();
		
			return data;
	}

	/**
	 * Adds getValue() of every matching Data row, with ignored apps excluded, and returns 0 when
	 * nothing matches. Type 0 serves getPrimaryUsageByNumber and type 1 serves
	 * getSecondaryUsageByNumber.
	 */
	private Long sumUsageByNumber(String number, Interval interval, int type) {
		QueryBuilder query = applyIgnoredApps(daoSession.getDataDao().f()
				.where(DataDao$Properties.DayTime.d(interval.getStart().getTime()), new WhereCondition[0])
				.where(DataDao$Properties.DayTime.c(interval.getEnd().getTime()), new WhereCondition[0])
				.where(DataDao$Properties.Usage.b(0), new WhereCondition[0])
				.where(DataDao$Properties.PhoneNumber.a(number), new WhereCondition[0])
				.where(DataDao$Properties.Type.a(type), new WhereCondition[0]),
		false);
		
		long total = 0;
		for (Data record : (List<Data>) new ArrayList(query.c())) {
			total += record.getValue();
		}
		return total;
	}
	
	public Long getSecondaryUsageByNumber(String number, Interval interval) {
		return sumUsageByNumber(number, interval, 1);
	}
	
	public Long getPrimaryUsageByNumber(String number, Interval interval) {
		return sumUsageByNumber(number, interval, 0);
	}
	
	public List getRecordsByPhoneNumber9digits(String phoneNumber9digits) {
		return applyIgnoredApps(daoSession.getDataDao().f()
				.where(DataDao$Properties.PhoneNumber9digits.a(phoneNumber9digits), new WhereCondition[0])
				.b(DataDao$Properties.Usage),
		false).c();
	}

	/**
	 * Sums [from, to) for one wifiMobileType. A true isRoaming adds roaming = 1. A false one adds
	 * roaming = 0 only while PrefManager.isSeparateRoaming() is off, and adds nothing while it is
	 * on. The ignored-apps filter is added for Data only; getUsageFromTotals corrects DataTotal
	 * instead. isRoaming must be non-null, since it is unboxed.
	 */
	private long sumUsage(Date from, Date to, Integer type, Boolean isRoaming, String table) {
		String query;
		String roaming = " AND roaming = " + (isRoaming ? 1 : 0);
		
		if (!isRoaming && PrefManager.isSeparateRoaming()) {
			roaming = "";
		}
		
		query = "SELECT SUM(usage) as count FROM " + table + " WHERE dayTime >= " + from.getTime() + " AND dayTime < " + to.getTime() + " AND wifiMobileType = " + type + roaming + ("Data".equals(table) ? buildIgnoredAppsFilter() : "");
	
        Cursor cur = daoSession.getDatabase().rawQuery(query, null);
		// A SUM without GROUP BY yields exactly one row, so moveToNext lands on it.
		cur.moveToNext();
		long count = cur.getLong(0);
		cur.close();
		return count;
	}
	
	/**
	 * Uids 1000 and 1001 give " AND appUid <> 1000 AND appUid <> 1001". An empty list gives "", so
	 * callers can append the result unconditionally.
	 */
	private String buildIgnoredAppsFilter() {
		List appsToIgnore = IgnoreAppsDataSource.getIgnoredApps(daoSession);
		String filter = "";
		
		for (IgnoreApps app: (List<IgnoreApps>)appsToIgnore) {
			filter += " AND appUid <> " + app.getAppUid();
		}

		return filter;		
	}
	
	/**
	 * Keeps only the rows of ignored apps. The counter i puts OR between entries but not after the
	 * last one, so 1000 and 1001 give " AND (appUid = 1000  OR appUid = 1001 )". An empty list
	 * gives " AND ()", so callers check the list first.
	 */
	private String buildIgnoredAppsGroup() {
		List appsToIgnore = IgnoreAppsDataSource.getIgnoredApps(daoSession);
		String filter = "";
		int i = 0;
		
		for (IgnoreApps app: (List<IgnoreApps>)appsToIgnore) {
			filter += "appUid = " + app.getAppUid() +  " " + ((i + 1 < appsToIgnore.size()) ? " OR " : "");
			i++;
		}

		return " AND ("+filter+")";		
	}
	

	/**
	 * The early return when nothing is ignored avoids the empty group. Unlike sumUsage, this
	 * always filters on roaming.
	 */
	private long sumUsageFromDataTable(Date from, Date to, Integer type, Boolean isRoaming) {
		if (IgnoreAppsDataSource.getIgnoredApps(daoSession).size() == 0) {
			return 0;
		}
		
		String query = "SELECT SUM(usage) as count FROM Data WHERE dayTime >= " + from.getTime() + " AND dayTime < " + to.getTime() + " AND wifiMobileType = " + type + " AND roaming = " + (isRoaming ? 1 : 0) + buildIgnoredAppsGroup();
	
        Cursor cur = daoSession.getDatabase().rawQuery(query, null);
		cur.moveToNext();
		long count = cur.getLong(0);
		cur.close();
		return count;
		
	}	

	/**
	 * A null type drops the wifiMobileType condition; getTotalUsage uses that to count all types.
	 * Appending after the ignored-apps clauses is valid, because each clause begins with AND.
	 */
	private long sumUsageForTable(Date from, Date to, Integer type, String table) {
		String query = "SELECT SUM(usage) as count FROM " + table + " WHERE dayTime >= " + from.getTime() + " AND dayTime < " + to.getTime() + buildIgnoredAppsFilter();
		
		if (type != null) {
			query += " AND wifiMobileType = " + type;
		}
	
        Cursor cur = daoSession.getDatabase().rawQuery(query, null);
		cur.moveToNext();
		long count = cur.getLong(0);
		cur.close();
		return count;
	}
	
	/**
	 * Example: DataTotal holds 5000 bytes, and ignored apps account for 1200 of them in Data,
	 * leaving 3800. A result of 0 or below falls back to summing Data, where the ignored apps are
	 * filtered directly.
	 */
	public long getUsageFromTotals(Date from, Date to, Integer type, Boolean isRoaming) {
		// totals also contain ignored apps, so their usage is subtracted
		long count = sumUsage(from, to, type, isRoaming, "DataTotal") - sumUsageFromDataTable(from, to, type, isRoaming);
		
		if (count <= 0) {
			count = sumUsage(from, to, type, isRoaming, "Data");
		}
		
		return count;
	}
	
	/**
	 * Adds one exclusion per ignored uid, on the DataTotal or the Data AppUid property as totals
	 * selects. It returns the same builder, left unchanged when no apps are ignored. Every caller
	 * here passes false.
	 */
	private QueryBuilder applyIgnoredApps(QueryBuilder query, boolean totals) {
		List appsToIgnore = IgnoreAppsDataSource.getIgnoredApps(daoSession);
		
		for (IgnoreApps app: (List<IgnoreApps>)appsToIgnore) {
			if (totals) {
				query.where(DataTotalDao$Properties.AppUid.b(app.getAppUid()), new WhereCondition[0]);					
			} else {
				query.where(DataDao$Properties.AppUid.b(app.getAppUid()), new WhereCondition[0]);				
			}
		}

		return query;
	}

	/**
	 * Matching rows, with ignored apps excluded, are copied into a List<BaseContactData>, so
	 * callers receive the base type.
	 */
	@Override
	public List getRecordsInRange(Date from, Date to) {
		QueryBuilder query = applyIgnoredApps(daoSession.getDataDao().f()
				.where(DataDao$Properties.DayTime.d(from.getTime()), new WhereCondition[0])
				.where(DataDao$Properties.DayTime.c(to.getTime()), new WhereCondition[0])
				.where(DataDao$Properties.DayTime.b(0), new WhereCondition[0]), 
		false);
		
		
		List<Data> dataSet = new ArrayList<Data>(query.c());
		List<BaseContactData> mDataSet = new ArrayList<BaseContactData>();

	    for(Data mData: dataSet){
	    	mDataSet.add(mData);
	    }
		return mDataSet;				
	}

	/**
	 * Both sums exclude ignored apps; DataTotal is used unless its sum is 0 or less.
	 */
	@Override
	public long getTotalUsageByType(Date from, Date to, Integer type) {		
		long count = sumUsageForTable(from, to, type, "DataTotal");
		
		if (count <= 0) {
			count = sumUsageForTable(from, to, type, "Data");
		}
		
		return count;
		
	}
	
	@Override
	public long getTotalUsage(Date from, Date to) {				
		return getTotalUsageByType(from, to, null);
	}


	@Override
	public void deleteAll() {
		daoSession.getDataDao().e();
		daoSession.getDataTotalDao().e();
	}

	/**
	 * Both tables lose the range in one transaction, and then the session is cleared. If anything
	 * throws, the error is logged and both deletions roll back.
	 */
	@Override
	public void deleteRange(Date from, Date to) {		        
		final SQLiteDatabase db = daoSession.getDatabase();
        db.beginTransaction();
        try {
			daoSession.getDataDao().f().where(DataDao$Properties.DayTime.d(from.getTime()), new WhereCondition[0]).where(DataDao$Properties.DayTime.c(to.getTime()), new WhereCondition[0]).b().b();
			daoSession.getDataTotalDao().f().where(DataTotalDao$Properties.DayTime.d(from.getTime()), new WhereCondition[0]).where(DataTotalDao$Properties.DayTime.c(to.getTime()), new WhereCondition[0]).b().b();
			daoSession.clear();
			db.setTransactionSuccessful();
        } catch (Exception e) {						
			Log.e("DataDataSource", e.getLocalizedMessage());
        } finally {
        	db.endTransaction();
        }
	}

	
	/**
	 * The grouped-by-day methods end in getRecordsGroupedByDay and the by-number ones in
	 * getTopRecordsByNumber. In both, null means no filter, and a null or 0 limit means no LIMIT.
	 */
	@Override
	public List getGroupedRecords(Date from, Date to) {
		return getGroupedRecordsByType(from, to, null);
	}


	@Override
	public List getGroupedRecordsByType(Date from, Date to, Integer type) {
		return getRecordsGroupedByDay(from, to, type, null, null);
	}


	@Override
	public List getRecordsGroupedByNumber(Date from, Date to) {
		return getRecordsGroupedByNumberAndType(from, to, null);
	}


	@Override
	public List getRecordsGroupedByNumberAndType(Date from, Date to, Integer type) {
		return getTopRecordsByNumber(from, to, type, null, null, null);		
	}

	public List getRecordsFiltered(Date from, Date to, Integer wifiMobileType, Boolean roaming) {
		return getTopRecordsByNumber(from, to, null, wifiMobileType, roaming, null);
	}
	
	@Override
	public List getRecordsByTypeAndWifi(Date from, Date to, Integer type, Integer limit) {
		return getTopRecordsByNumber(from, to, type, null, null, limit);		
	}
	
	public List getRecordsLimited(Date from, Date to, Integer wifiMobileType, Boolean roaming, Integer limit) {
		return getTopRecordsByNumber(from, to, null, wifiMobileType, roaming, limit);		
	}


	/**
	 * Returns one Data per dayTime slot, with usage summed. The other columns come from one row of
	 * each group. Rows come from DataTotal unless its sum for the range and wifiMobileType is 0 or
	 * less, in which case Data is used. With separate roaming on, a false roaming adds no filter,
	 * so (0, false) also counts roaming rows.
	 */
	public List getRecordsGroupedByDay(Date from, Date to, Integer type, Integer wifiMobileType, Boolean roaming) {
		String typeQuery = (type != null) ? " AND type = " + type : "";
		String mobileWifiQuery = (wifiMobileType != null) ? " AND wifiMobileType = " + wifiMobileType : "";
		String roamingQuery = (roaming != null && (roaming || !PrefManager.isSeparateRoaming())) ? " AND roaming = " + (roaming ? 1 : 0) : "";
		
		String query = "SELECT SUM(usage) as usage,appUid,roaming, wifiMobileType ,dayTime,type,phoneNumber,phoneNumber9digits,name,contactUri  FROM " + 
				((sumUsageForTable(from, to, wifiMobileType, "DataTotal") <= 0) ? "Data" : "DataTotal") + 
				" WHERE  dayTime >= " + from.getTime() + " AND dayTime < " + to.getTime() + " AND usage <> 0 " + typeQuery + mobileWifiQuery + roamingQuery + buildIgnoredAppsFilter() + " GROUP BY dayTime";
        Cursor cur = daoSession.getDatabase().rawQuery(query, null);
        List<Data> dataSet = new ArrayList();
      	cur.moveToFirst();
    	while (!cur.isAfterLast()) {
    		dataSet.add(this.toData(cur));    		
        	cur.moveToNext();
        }
    	cur.close();
		return dataSet;
	}
	

	/**
	 * Sums Data per nine-digit number and sorts by that sum descending, so limit 5 keeps the five
	 * heaviest numbers. SQLite matches the table name data case-insensitively. The filter rules
	 * are those of getRecordsGroupedByDay.
	 */
	public List getTopRecordsByNumber(Date from, Date to, Integer type,  Integer wifiMobileType, Boolean roaming, Integer limit) {
		String typeQuery = (type != null) ? " AND type = " + type : "";
		String mobileWifiQuery = (wifiMobileType != null) ? " AND wifiMobileType = " + wifiMobileType : "";
		String roamingQuery = (roaming != null && (roaming || !PrefManager.isSeparateRoaming())) ? " AND roaming = " + (roaming ? 1 : 0) : "";
		String limitQuery = (limit != null && limit != 0) ? " LIMIT " + limit : "";
		
		String query = "SELECT SUM(usage) as usage,appUid,roaming, wifiMobileType ,dayTime,type,phoneNumber,phoneNumber9digits,name,contactUri  FROM data" + 
				" WHERE  dayTime >= " + from.getTime() + " AND dayTime < " + to.getTime() + " AND usage <> 0 " + typeQuery + mobileWifiQuery + roamingQuery + buildIgnoredAppsFilter() + " GROUP BY phoneNumber9digits" + 
				" ORDER BY usage DESC" + limitQuery;
        Cursor cur = daoSession.getDatabase().rawQuery(query, null);
        List<Data> dataSet = new ArrayList();
      	cur.moveToFirst();
    	while (!cur.isAfterLast()) {
    		dataSet.add(this.toData(cur));    		
        	cur.moveToNext();
        }
    	cur.close();
		return dataSet;
	}	
	
	/**
	 * Like sumUsageByNumber without the type condition, but returns the matching rows in a new
	 * list instead of a sum.
	 */
	public List getRecordsByNumber(Date from, Date to, String number) {
		Collection collection = applyIgnoredApps(daoSession.getDataDao().f()
				.where(DataDao$Properties.DayTime.d(from.getTime()), new WhereCondition[0])
				.where(DataDao$Properties.DayTime.c(to.getTime()), new WhereCondition[0])
				.where(DataDao$Properties.Usage.b(0), new WhereCondition[0])
				.where(DataDao$Properties.PhoneNumber.a(number), new WhereCondition[0])
				.b(DataDao$Properties.DayTime)
				, 
				false)
				.c();
		
		List<Data> dataSet = new ArrayList<Data>(collection);
		return dataSet;
	}
	
	/**
	 * Groups Data by dayTime, wifiMobileType, roaming and type, skips zero-usage rows, and stores
	 * each group as a DataTotal. It inserts only while DataTotal is empty, so a second run adds
	 * nothing. The cursor is closed either way.
	 */
	public void rebuildTotals() {
		List egg = daoSession.getDataTotalDao().f().c();
		
		String query = "SELECT SUM(usage) as usage,appUid,roaming, wifiMobileType ,dayTime,type,phoneNumber,phoneNumber9digits,name,contactUri  FROM data" + 
				" WHERE usage <> 0" + " GROUP BY dayTime, wifiMobileType, roaming, type";
        Cursor cur = daoSession.getDatabase().rawQuery(query, null);

        if (egg.size() == 0) {
        	DataTotal d;
      	cur.moveToFirst();
    	while (!cur.isAfterLast()) {    		
    		d = new DataTotal(this.toData(cur));
    		insertDataTotal(daoSession, d);
    		
        	cur.moveToNext();
        }
        }
        
        cur.close();
	
	}
	
}
