/*
 * Contract DataManager uses for its call, SMS and data sources. It covers range queries for raw,
 * per-day or per-number records, usage sums, batch saving and deletion. In DataDataSource, a null
 * type or limit means no filter.
 */
package cz.seltevex.callistics.datasource;

import java.util.Date;
import java.util.List;

public interface DataSource {
	public List getRecordsByTypeAndWifi(Date from, Date to, Integer type, Integer limit);
	public List getRecordsInRange(Date from, Date to);
	public boolean saveRecords(List records);
	public List getGroupedRecords(Date from, Date to);
	public List getGroupedRecordsByType(Date from, Date to, Integer type);
	public List getRecordsGroupedByNumber(Date from, Date to);	
	public List getRecordsGroupedByNumberAndType(Date from, Date to, Integer type);
	public long getTotalUsage(Date from, Date to);
	public long getTotalUsageByType(Date from, Date to, Integer type);
	public void deleteAll();
	public void deleteRange(Date from, Date to);
}
