/*
 * Serves one kind of statistics, fixed at construction, for a chosen period. changePeriod must run
 * first: it resets the cached counters and maps, stores the period and creates the matching
 * DataSource. Until then dataSource is null, and every getter except countCallRecords throws. The
 * getters forward startDate and endDate to that source. Those that cast to DataDataSource work
 * only for DATA, and NONE or SUMMARY leave dataSource unset.
 */
package cz.seltevex.callistics.datasource;

import android.content.Context;

import cz.seltevex.callistics.model.greendao.generated.DaoSession;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DataManager {
	private Date startDate;
	private Date endDate;
	private List pendingItems;

	private Context context;
    DaoSession daoSession;
	
	DataSource dataSource = null;
	private List dataRecords = new ArrayList(), dataTotals = new ArrayList(), smsRecords = new ArrayList(), roamingRecords = new ArrayList(), wifiRecords = new ArrayList(), mobileRecords = new ArrayList();
	private long totalBytes = 0, wifiBytes = 0, mobileBytes = 0, roamingBytes = 0;
	private long callSeconds = 0, smsCount = 0;

	private HashMap usageByDay = new HashMap();
	private HashMap usageByApp = new HashMap();			
	private HashMap usageByNumber = new HashMap();	
	private HashMap usageByType = new HashMap();	
	private HashMap usageByContact = new HashMap();	
	private HashMap usageByWifiType = new HashMap();	
	private DataManager$Type type; //type of data

	
	/**
	 * Replaces the lists and maps with new ones and zeroes the counters, so nothing from the
	 * previous period carries over.
	 */
	private void reset() {
		dataRecords = new ArrayList();
		dataTotals = new ArrayList();
		smsRecords = new ArrayList();
		roamingRecords = new ArrayList();
		wifiRecords = new ArrayList();
		mobileRecords = new ArrayList();
		totalBytes = 0;
		wifiBytes = 0;
		mobileBytes = 0;
		roamingBytes = 0;
		callSeconds = 0;
		smsCount = 0;
		pendingItems = new ArrayList();
		usageByDay = new HashMap();
		usageByApp = new HashMap();			
		usageByNumber = new HashMap();	
		usageByType = new HashMap();	
		usageByContact = new HashMap();	
		usageByWifiType = new HashMap();	
	}
	
	
	
	public DataManager(DaoSession sess, DataManager$Type t, Context c) {
		type = t;
		context = c;
		daoSession = sess;		
	
	}
		
	
	/**
	 * Returns 0 for any non-call source, including before changePeriod.
	 */
	public int countCallRecords(Date from, Date to, Integer type) {
		int count = 0;
		if (dataSource instanceof CallsDataSource) {
			count = ((CallsDataSource)dataSource).countCallsInRange(from, to, type);
		}
		
		return count;
	}
	
	/**
	 * On a DataDataSource, type 2 yields per-number sums sorted by usage and cut to limit when
	 * that is nonzero.
	 */
	public List getRecordsFiltered(Integer limit) {
		return dataSource.getRecordsByTypeAndWifi(startDate, endDate, 2, limit);
	}
	
	public List getRecords() {
		return dataSource.getRecordsInRange(startDate, endDate);
	}
	
	public void changePeriod(Date start, Date end) {
		reset();		
		startDate = start;
		endDate = end;
		
		// Any other type leaves dataSource as it was.
		switch (type) {
			case CALL:				
				dataSource = new CallsDataSource(daoSession, context);
				break;
			case SMS:
				dataSource = new SMSDataSource(daoSession);
				break;
			case DATA:
				dataSource = new DataDataSource(daoSession);
				break;				
		}
	}

	public List getAllRecords() {
		return dataSource.getGroupedRecords(startDate, endDate);
	}

	/**
	 * Because of DataDataSource's roaming rule, roaming false still includes roaming rows while
	 * separate roaming is enabled.
	 */
	public List getDataByWifiType(Integer limit) {
		return (((DataDataSource)dataSource).getRecordsLimited(startDate, endDate, 0, false, limit));
	}

	public List getSecondaryRecords() {
		return dataSource.getGroupedRecordsByType(startDate, endDate, 1);		
	}

	public List getTertiaryRecords() {
		return dataSource.getGroupedRecordsByType(startDate, endDate, 2);
	}

	public List getWifiRecords() {
		return (((DataDataSource)dataSource).getRecordsGroupedByDay(startDate, endDate, null, 1, false));
	}

	public List getMobileRecords() {
		return (((DataDataSource)dataSource).getRecordsGroupedByDay(startDate, endDate, null, 0, false));
	}

	public List getRoamingRecords() {
		return (((DataDataSource)dataSource).getRecordsGroupedByDay(startDate, endDate, null, 0, true));
	}
	
	

	public List getSecondaryTotals() {
		return dataSource.getRecordsGroupedByNumberAndType(startDate, endDate, 1);
	}
	public List getTotals() {
		return dataSource.getRecordsGroupedByNumber(startDate, endDate);
	}

	public List getTertiaryTotals() {
		return dataSource.getRecordsGroupedByNumberAndType(startDate, endDate, 2);
	}

	public List getNonRoamingSecondaryRecords() {
		return (((DataDataSource)dataSource).getRecordsFiltered(startDate, endDate, 1, false));
	}

	public List getNonRoamingRecords() {
		return (((DataDataSource)dataSource).getRecordsFiltered(startDate, endDate, 0, false));
	}

	public List getRoamingDataRecords() {
		return (((DataDataSource)dataSource).getRecordsFiltered(startDate, endDate, 0, true));
	}
	
	/**
	 * In DataDataSource this value filters wifiMobileType, not the type column.
	 */
	public long getTertiaryUsage() {
		return dataSource.getTotalUsageByType(startDate, endDate, 2);
	}

	public long getSecondaryUsage() {
		return dataSource.getTotalUsageByType(startDate, endDate, 1);
	}
	
	public long getTotalUsage() {
		return dataSource.getTotalUsage(startDate, endDate);
	}
	
	/**
	 * These three take ignored-app usage out of DataTotal sums and fall back to Data when the
	 * result is not positive.
	 */
	public long getNonRoamingSecondaryUsage() {
		return (((DataDataSource)dataSource).getUsageFromTotals(startDate, endDate, 1, false));
	}

	public long getNonRoamingUsage() {
		return (((DataDataSource)dataSource).getUsageFromTotals(startDate, endDate, 0, false));
	}

	public long getRoamingUsage() {
		return (((DataDataSource)dataSource).getUsageFromTotals(startDate, endDate, 0, true));
	}

}
