/*
 * Declares what StatsManager needs from a statistics backend for a date range: sums, plain,
 * per-type, unique and limited record lists, plus storing and clearing records. The type arrives
 * as an Integer code, which StatsManager sets to 1 or 2.
 */
package cz.seltevex.callistics.calls;

import cz.seltevex.callistics.model.BaseContactData;

import java.util.Date;
import java.util.List;

/**
 * Source of statistics records for a period.
 */
public interface StatsSource {
    public long sumRecordsByType(Date start, Date end, Integer type);

    public long sumRecords(Date start, Date end);
    /**
     * Returns a raw List, so the element type is not checked when the list is built or read.
     */
    public List loadAllRecords(Date start, Date end);
    public List<BaseContactData> loadRecords(Date from, Date to);
    public List<BaseContactData> loadRecordsByType(Date from, Date to, Integer type);
    public List <BaseContactData> loadUniqueRecords(Date from, Date to);
    public List<BaseContactData> loadUniqueRecordsByType(Date from, Date to, Integer type);
    public List<BaseContactData> loadFilteredRecords(Date from, Date to, Integer type, Integer limit);

    public void storeRecords(Date start, Date end, List<BaseContactData> list);
    public void clear();

}
