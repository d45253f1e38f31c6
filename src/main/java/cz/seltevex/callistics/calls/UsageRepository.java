/*
 * Reads and writes per-time-slot usage rows in the Data table (UsageBase) and the DataTotal
 * summary table, using DBFlow queries and raw SQLite cursors. Several reads split a date range at
 * a stored update time. On Android M and later, the part from that time on comes from Data.
 * Earlier parts come from DataTotal when it holds a positive sum, and from Data otherwise. Many
 * reads leave out the apps returned by CallRecordQueries.loadAll, re-reading that list on every
 * query, and raw cursor rows become UsageBase objects through usageFromCursor. Writes either merge
 * into an existing half-hour slot, replace a whole range in one transaction, or are queued as
 * asynchronous DBFlow transactions.
 */
package cz.seltevex.callistics.calls;

import android.database.Cursor;
import android.os.Build;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import cz.seltevex.callistics.AppPreferences;
import cz.seltevex.callistics.AppProperties;
import cz.seltevex.callistics.CallisticsApplication;
import cz.seltevex.callistics.model.AppDatabase;
import cz.seltevex.callistics.model.BaseContactData;
import cz.seltevex.callistics.model.DateRange;
import cz.seltevex.callistics.model.IgnoreApp;
import cz.seltevex.callistics.db.model.DataAdapter;
import cz.seltevex.callistics.db.model.DataTotal;
import cz.seltevex.callistics.db.model.UsageBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UsageRepository implements StatsSource {
    /**
     * Sums usage for one network type over [from, to) from the named table, without the app
     * exclusion. roaming must not be null, because it is unboxed for the clause.
     */
    private long sumTableUsage(Date from, Date to, Integer wifiMobileType, Boolean roaming, String tableName) {

        // Non-roaming sums include roaming rows when roaming is not kept separately
        String roamingClause = " AND roaming = " + (roaming ? 1 : 0);
        // When roaming is false and roaming is kept separate, the clause is dropped, so rows with
        // either roaming value are counted. In every other case the sum is limited to roaming = 1
        // or roaming = 0.
        if (!roaming && AppPreferences.isRoamingSeparated())
            roamingClause = "";

        String fromQuery = "SELECT SUM(usage) as count FROM " + tableName + " WHERE dayTime >= " + from.getTime()
                + " AND dayTime < " + to.getTime()
                + " AND wifiMobileType = " + wifiMobileType
                + roamingClause;

        // The query is expected to return a single aggregate row, so the cursor is moved once and
        // column 0 is read before closing.
        Cursor c = FlowManager.getDatabase(AppDatabase.class).getWritableDatabase().rawQuery(fromQuery, null);
        c.moveToNext();
        long result = c.getLong(0);
        c.close();
        return result;
    }

    /**
     * Like sumTableUsage, but it ignores roaming, applies the ignored-app exclusion, and treats a
     * null wifiMobileType as all network types.
     */
    private long sumTableUsageByNetwork(Date from, Date to, Integer wifiMobileType, String tableName) {

        String fromQuery = "SELECT SUM(usage) as count FROM " + tableName + " WHERE dayTime >= " + from.getTime()
                + " AND dayTime < " + to.getTime() + appUidExclusion();
        if (wifiMobileType != null) {

            fromQuery += " AND wifiMobileType = " + wifiMobileType;
        }

        Cursor c = FlowManager.getDatabase(AppDatabase.class).getWritableDatabase().rawQuery(fromQuery, null);
        c.moveToNext();
        long result = c.getLong(0);
        c.close();
        return result;
    }

    /**
     * Adds one appUid != uid condition per ignored app to the given DBFlow query and returns it.
     * With no ignored apps, the query is unchanged.
     */
    private Where<UsageBase> addAppUidFilters(Where<UsageBase> select) {
        List<IgnoreApp> applications = CallRecordQueries.loadAll();
        for (IgnoreApp ignore : applications) {
            select.and(DataAdapter.appUidColumn.notEq(ignore.getAppUid()));
        }
        return select;
    }

    /**
     * Maps a raw cursor row onto a UsageBase, storing values under differently named setters:
     * usage goes to timestamp2, wifiMobileType to kind, roaming to enabled, appUid to category,
     * dayTime to timestamp, and startTime to extra. Every column other than _id and startTime must
     * be in the result set, since a missing one gives index -1.
     */
    private UsageBase usageFromCursor(Cursor c) {
        UsageBase data = new UsageBase();
        data.setTimestamp2(c.getLong(c.getColumnIndex("usage")));
        data.setKind(c.getInt(c.getColumnIndex("wifiMobileType")));
        data.setEnabled(c.getInt(c.getColumnIndex("roaming")) != 0);
        data.setCategory(c.getInt(c.getColumnIndex("appUid")));
        data.setTimestamp(c.getLong(c.getColumnIndex("dayTime")));
        data.setType(c.getInt(c.getColumnIndex("type")));
        data.setPhoneNumber(c.getString(c.getColumnIndex("phoneNumber")));
        data.setKey(c.getString(c.getColumnIndex("phoneNumber9digits")));
        data.setName(c.getString(c.getColumnIndex("name")));
        data.setContactUri(c.getString(c.getColumnIndex("contactUri")));

        // _id and startTime are not part of every query; with _id a carried record is saved in place
        int idIndex = c.getColumnIndex("_id");
        if (idIndex != -1) {

            data.setId(c.getLong(idIndex));
        }
        int columnIndex = c.getColumnIndex("startTime");
        if (columnIndex != -1) {

            data.setExtra(c.getLong(columnIndex));
        }
        return data;
    }

    /**
     * Totals getValue() over the rows selected for this number, range and type, with the listed apps
     * left out. It returns 0 when nothing matches.
     */
    private Long sumUsageForNumberType(String number, DateRange range, int wifiMobileType) {
        Where<UsageBase> query = SQLite.select().from(UsageBase.class).
                where(DataAdapter.dayTimeColumn.greaterThanOrEq(range.getStart().getTime())).
                and(DataAdapter.dayTimeColumn.lessThan(range.getEnd().getTime())).
                and(DataAdapter.usageColumn.notEq(0L)).and(DataAdapter.phoneNumber9digitsColumn.eq(number)).
                and(DataAdapter.wifiMobileTypeColumn.eq(wifiMobileType));
        query = addAppUidFilters(query);
        // All matching rows are loaded into memory and summed in Java, rather than with SQL SUM.
        List<UsageBase> items = new ArrayList<>(query.queryList());
        long total = 0L;
        for (UsageBase item : items) {
            total += item.getValue();
        }
        return total;

    }

    /**
     * Returns one entry per dayTime slot of the given table, with usage summed over the slot. The
     * other selected columns are bare columns in an aggregate query, so SQLite takes them from one
     * of the group's rows. _id and startTime are not selected, so those fields stay unset.
     */
    private List<BaseContactData> queryUsage(Date from, Date to, Integer filterLocal, Integer wifiMobileType, Boolean roaming, String tableName) {
        // The roaming filter is added when roaming is true, or when it is false and roaming is not
        // kept separate. For example, roaming=false with separation on adds no filter, while
        // roaming=null never filters.
        String query = "SELECT SUM(usage) as usage,appUid,roaming, wifiMobileType ,dayTime,type,phoneNumber,phoneNumber9digits,name,contactUri  FROM " + tableName + " WHERE  " +
                "dayTime >= " + from.getTime() + " AND " +
                "dayTime < " + to.getTime() + " AND " +
                "usage <> 0 " +
                (filterLocal != null ? " AND type = " + filterLocal : "") +
                (wifiMobileType != null ? " AND wifiMobileType = " + wifiMobileType : "") +
                ((roaming != null && (roaming || !AppPreferences.isRoamingSeparated())) ? (" AND roaming = " + (roaming ? 1 : 0)) : "") +
                appUidExclusion() + " GROUP BY dayTime";
        Cursor cur = FlowManager.getDatabase(AppDatabase.class).getWritableDatabase().rawQuery(query, null);
        List<BaseContactData> items = new ArrayList<>();
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            items.add(usageFromCursor(cur));
            cur.moveToNext();
        }
        cur.close();
        return items;
    }

    /**
     * Example with an update time T = 10000 and a range of 0 to 20000 on M or later: the recursive
     * call covers 0 to 9000, where to is not after T, so it takes the DataTotal-or-Data branch.
     * Data then adds the rows from 10000 to 20000.
     */
    private long sumDataUsage(Date from, Date to, Integer wifiMobileType, Boolean roaming) {
        // From the update time on only the Data table is filled; older ranges prefer DataTotal
        long v23UpdateTime = AppProperties.getV23DataUpdateTime(CallisticsApplication.getAppContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && to.getTime() > v23UpdateTime) {
            if (from.getTime() < v23UpdateTime) {
                // The recursive call's end is before the update time, so it always lands in the
                // else branch below.
                return sumDataUsage(from, new Date(v23UpdateTime - 1000), wifiMobileType, roaming)
                        + sumTableUsage(new Date(v23UpdateTime), to, wifiMobileType, roaming, "Data");
            }
        } else {
            // DataTotal is used only when its sum is positive. A zero sum falls through to Data
            // over the same range.
            long statsVal = sumTableUsage(from, to, wifiMobileType, roaming, "DataTotal");
            if (statsVal > 0) {
                return statsVal;
            }
        }

        // Reached on M or later when the whole range starts at or after the update time, and on
        // any version when DataTotal sums to zero.
        return sumTableUsage(from, to, wifiMobileType, roaming, "Data");

    }

    /**
     * Builds AND (appUid = a OR appUid = b ...) for the ignored apps, inserting OR between entries
     * but not after the last one. Callers must make sure the list is not empty.
     */
    private String appUidFilter() {
        StringBuilder builder = new StringBuilder();
        List<IgnoreApp> apps = CallRecordQueries.loadAll();
        int i = 0;
        for (IgnoreApp app : apps) {
            builder.append("appUid = ");
            builder.append(app.getAppUid());
            builder.append(" ");
            i++;
            builder.append(i < apps.size() ? " OR " : "");
        }

        return " AND (" + builder + ")";
    }

    /**
     * Deletes the row synchronously through the model adapter, on the calling thread.
     */
    public static void deleteUsage(UsageBase data) {
        FlowManager.getModelAdapter(UsageBase.class).delete(data);
    }

    private long sumSelectedAppsUsage(Date from, Date to, Integer wifiMobileType, Boolean roaming) {

        // The guard is needed because appUidFilter would otherwise append an empty AND () clause.
        if (CallRecordQueries.loadAll().size() == 0) {

            return 0;
        }
        String fromquery = "SELECT SUM(usage) as count FROM Data WHERE dayTime >= " + from.getTime()
                + " AND dayTime < " + to.getTime()
                + " AND wifiMobileType = " + wifiMobileType + " AND roaming = " + (roaming ? 1 : 0)
                + appUidFilter();


        Cursor c = FlowManager.getDatabase(AppDatabase.class).getWritableDatabase().rawQuery(fromquery, null);
        c.moveToNext();
        long result = c.getLong(0);
        c.close();
        return result;
    }

    /**
     * Looks up the single row for one app, exact slot start, network type, type and roaming state.
     * querySingle gives null when no row matches.
     */
    public UsageBase findUsage(Date hour, Integer uid, int wifiMobileType, int type, boolean roaming) {

        Where<UsageBase> select = SQLite.select().from(UsageBase.class).
                where(DataAdapter.appUidColumn.eq(uid)).
                and(DataAdapter.dayTimeColumn.eq(hour.getTime())).
                and(DataAdapter.wifiMobileTypeColumn.eq(wifiMobileType)).and(DataAdapter.typeColumn.eq(type)).and(DataAdapter.roamingColumn.eq(roaming)).limit(1);

        return select.querySingle();
    }


    /**
     * Wi-Fi is queried as wifiMobileType 1, and sumMobileUsageForNumber uses 0.
     */
    public Long sumWifiUsageForNumber(String number, DateRange range) {
        return sumUsageForNumberType(number, range, 1);
    }


    /**
     * Rounds to the nearest half hour in the default time zone, with seconds and milliseconds
     * cleared. For example, 10:14 becomes 10:00, 10:15 becomes 10:30, 10:44 becomes 10:30, and
     * 10:45 becomes 11:00.
     */
    public Date roundToHalfHour(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int min = c.get(Calendar.MINUTE);
        int roundedMin = 0;
        if (min >= 15) {
            if (min < 45) {

                roundedMin = 30;
            } else {

                // Adding through Calendar carries over day boundaries, so 23:50 becomes 00:00 of
                // the next day.
                c.add(Calendar.HOUR_OF_DAY, 1);
            }
        }
        c.set(Calendar.MINUTE, roundedMin);
        return c.getTime();
    }


    /**
     * Joins Data against a subquery holding MAX(startTime) per appUid and type. Each returned row
     * is complete (a.*), so usageFromCursor also fills id and extra.
     */
    public List<UsageBase> findLatestUsage(int wifiMobileType, boolean roaming) {

        // Newest row per app and type for the given network type and roaming state
        String query = "SELECT a.* FROM Data a " +
                " INNER JOIN (" +
                "    SELECT " + DataAdapter.appUidColumn + ", MAX(" +
                DataAdapter.startTimeColumn + ") " + DataAdapter.startTimeColumn + "" +
                "    , " + DataAdapter.typeColumn + " FROM Data" +
                "    WHERE " + DataAdapter.wifiMobileTypeColumn + " = " + wifiMobileType + "" +
                "    AND " + DataAdapter.roamingColumn + " = " + (roaming ? 1 : 0) + "" +
                "    GROUP BY" + DataAdapter.appUidColumn + ", " + DataAdapter.typeColumn + ") b" +
                " ON a." + DataAdapter.appUidColumn + " = b." + DataAdapter.appUidColumn + "" +
                " AND a." + DataAdapter.typeColumn + " = b." + DataAdapter.typeColumn + "" +
                " AND a." + DataAdapter.startTimeColumn + " = b." + DataAdapter.startTimeColumn + "" +
                " AND a." + DataAdapter.wifiMobileTypeColumn + " = " + wifiMobileType + "" +
                " AND a." + DataAdapter.roamingColumn + " = " + (roaming ? 1 : 0);
        // Results are read through the same cursor-to-UsageBase mapping as the aggregate queries.
        Cursor c = FlowManager.getDatabase(AppDatabase.class).getWritableDatabase().rawQuery(query, null);
        List<UsageBase> result = new ArrayList<>();
        c.moveToFirst();
        while (!c.isAfterLast()) {
            result.add(usageFromCursor(c));
            c.moveToNext();
        }
        c.close();
        return result;
    }

    /**
     * Matches the given string against transactionIdColumn, not a phone-number column. Results are
     * ordered by usage descending, with ignored apps removed.
     */
    public List<UsageBase> findUsageByNumber(String number) {

        Where<UsageBase> select = SQLite.select().from(UsageBase.class).
                where(DataAdapter.transactionIdColumn.eq(number)).
                orderBy(DataAdapter.usageColumn, false);

        return addAppUidFilters(select).queryList();
    }

    @Override
    public List<BaseContactData> loadRecords(Date from, Date to) {
        return loadRecordsByType(from, to, null);
    }


    /**
     * Passes no type filter and no limit, so all numbers come back ranked by usage.
     */
    public List<BaseContactData> listUsageByType(Date from, Date to, Integer wifiMobileType, Boolean roaming) {
        return queryUsageLimited(from, to, null, wifiMobileType, roaming, null);
    }

    public List<BaseContactData> listUsageLimited(Date from, Date to, Integer wifiMobileType, Boolean roaming, Integer limit) {
        return queryUsageLimited(from, to, null, wifiMobileType, roaming, limit);
    }

    @Override
    public List<BaseContactData> loadFilteredRecords(Date from, Date to, Integer type, Integer limit) {
        return queryUsageLimited(from, to, type, null, null, limit);
    }

    /**
     * Uses the same split at the update time as sumDataUsage, but returns per-slot lists. Entries
     * from before the update time come first.
     */
    public List<BaseContactData> listUsageWithFallback(Date from, Date to, Integer filterLocal,
                                                       Integer wifiMobileType, Boolean roaming) {
        // From the update time on only the Data table is filled; older ranges prefer DataTotal
        long v23UpdateTime = AppProperties.getV23DataUpdateTime(CallisticsApplication.getAppContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && to.getTime() > v23UpdateTime) {
            if (from.getTime() < v23UpdateTime) {
                // The recursive result is the mutable ArrayList built by queryUsage, so later Data
                // rows can be appended to it.
                List<BaseContactData> beforeV23 = listUsageWithFallback(from, new Date(v23UpdateTime - 1000), filterLocal, wifiMobileType, roaming);
                beforeV23.addAll(queryUsage(new Date(v23UpdateTime), to, filterLocal, wifiMobileType, roaming, "Data"));

                return beforeV23;
            } else {
                return queryUsage(from, to, filterLocal, wifiMobileType, roaming, "Data");
            }
        } else {
            // Whether DataTotal is used depends on a sum that ignores roaming and type, while the
            // listing applies both.
            long statsVal = sumTableUsageByNetwork(from, to, wifiMobileType, "DataTotal");
            if (statsVal > 0) {
                return queryUsage(from, to, filterLocal, wifiMobileType, roaming, "DataTotal");
            }
        }
        return queryUsage(from, to, filterLocal, wifiMobileType, roaming, "Data");
    }

    /**
     * Returns one entry per phoneNumber9digits, with usage summed and ordered highest first. It
     * always reads the data table and never DataTotal.
     */
    public List<BaseContactData> queryUsageLimited(Date from, Date to, Integer filterLocal, Integer wifiMobileType, Boolean roaming, Integer limit) {
        String query = "SELECT SUM(usage) as usage,appUid,roaming, wifiMobileType ,dayTime,type,phoneNumber,phoneNumber9digits,name,contactUri  FROM data WHERE  " +
                "dayTime >= " + from.getTime() + " AND " +
                "dayTime < " + to.getTime() + " AND " +
                "usage <> 0 " +
                (filterLocal != null ? " AND type = " + filterLocal : "") +
                (wifiMobileType != null ? " AND wifiMobileType = " + wifiMobileType : "") +
                ((roaming != null && (roaming || !AppPreferences.isRoamingSeparated())) ? (" AND roaming = " + (roaming ? 1 : 0)) : "") +
                appUidExclusion() + " GROUP BY phoneNumber9digits ORDER BY usage DESC";
        // A null or zero limit means no LIMIT clause, so all grouped rows are returned.
        if (limit != null && limit != 0) {
            query += " LIMIT " + limit;
        }
        Cursor cur = FlowManager.getDatabase(AppDatabase.class).getWritableDatabase().rawQuery(query, null);
        List<BaseContactData> items = new ArrayList<>();
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            items.add(usageFromCursor(cur));
            cur.moveToNext();
        }
        cur.close();
        return items;
    }

    /**
     * Returns rows for one number, newest slot first, as stored UsageBase objects without
     * grouping.
     */
    public List<BaseContactData> listUsageByNumber(Date from, Date to, String number) {
        Where<UsageBase> query = SQLite.select().from(UsageBase.class).
                where(DataAdapter.dayTimeColumn.greaterThanOrEq(from.getTime())).
                and(DataAdapter.dayTimeColumn.lessThan(to.getTime())).
                and(DataAdapter.usageColumn.notEq(0L)).
                and(DataAdapter.phoneNumber9digitsColumn.eq(number)).
                orderBy(DataAdapter.dayTimeColumn, false);

        query = addAppUidFilters(query);

        return new ArrayList<BaseContactData>(query.queryList());

    }

    /**
     * Fills DataTotal from Data grouped by slot, network type, roaming and type, but only when
     * DataTotal is empty. An existing summary is left untouched.
     */
    public void rebuildSummaries() {
        List<DataTotal> common = SQLite.select().from(DataTotal.class).queryList();
        String totalQuery = "SELECT SUM(usage) as usage,appUid,roaming, wifiMobileType ,dayTime,type,phoneNumber,phoneNumber9digits,name,contactUri  FROM data WHERE " +
                "usage <> 0 GROUP BY dayTime, wifiMobileType, roaming, type";

        Cursor c = FlowManager.getDatabase(AppDatabase.class).getWritableDatabase().rawQuery(totalQuery, null);
        // The cursor is closed on both branches, because it is opened before the emptiness check.
        if (common.isEmpty()) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                common.add(new DataTotal(usageFromCursor(c)));
                c.moveToNext();
            }
            c.close();
            // The save is queued asynchronously, so the summaries may not be readable when this
            // method returns.
            insertSummaries(common);
        } else {
            c.close();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void storeRecords(final Date from, final Date to, final List<BaseContactData> records) {
        // Runs synchronously in one transaction, so the range is deleted and refilled together.
        FlowManager.getDatabase(AppDatabase.class).executeTransaction(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                // BETWEEN includes both ends, so rows at exactly to are also removed.
                SQLite.delete().from(UsageBase.class)
                        .where(DataAdapter.dayTimeColumn.between(from.getTime()).and(to.getTime())).execute(databaseWrapper);

                // An empty list still clears the range.
                if (records.isEmpty()) {
                    return;
                }

                // The cast does not check the elements, so callers must pass only UsageBase
                // instances.
                FastStoreModelTransaction<UsageBase> business =
                        FastStoreModelTransaction.insertBuilder(FlowManager.getModelAdapter(UsageBase.class))
                                .addAll((List<UsageBase>) (List<?>) records).build();
                business.execute(databaseWrapper);

            }
        });
    }


    public long sumNetworkUsage(Date from, Date to, Integer wifiMobileType, Boolean roaming) {

        // Total usage without the listed apps; falls back to the plain sum when nothing is left
        long usage = (sumDataUsage(from, to, wifiMobileType, roaming) - sumSelectedAppsUsage(from, to, wifiMobileType, roaming));
        // Example: a total of 500 with 200 from the listed apps returns 300. If the difference is
        // 0 or below, the plain Data sum is returned instead, including the listed apps.
        if (usage > 0) {
            return usage;
        } else {
            return sumTableUsage(from, to, wifiMobileType, roaming, "Data");

        }
    }


    /**
     * Does not save anything. It returns either the input snapped to its half-hour slot or the
     * stored row with its usage increased, and the caller saves whichever it gets.
     */
    public UsageBase mergeUsage(UsageBase usage) {

        // Snapping to the slot start lets findUsage match on an exact dayTime.
        usage.setTimestamp(roundToHalfHour(usage.getDate()).getTime());

        UsageBase stored = findUsage(usage.getDate(), Integer.valueOf(usage.getCategory()), usage.getKind(), usage.getType(), usage.isEnabled());

        if (stored != null) {
            // For example, a stored usage of 300 plus an incoming 200 becomes 500 on the stored
            // row, which keeps its id, so a later save updates it.
            stored.setTimestamp2(stored.getTimestamp2() + usage.getTimestamp2());
            usage = stored;

        }
        return usage;
    }

    /**
     * Mobile is queried as wifiMobileType 0.
     */
    public Long sumMobileUsageForNumber(String phoneNumber, DateRange range) {
        return sumUsageForNumberType(phoneNumber, range, 0);
    }


    /**
     * Unlike the aggregate reads, this excludes rows with dayTime 0 rather than rows with usage 0,
     * and returns the rows ungrouped.
     */
    @Override
    public List<BaseContactData> loadAllRecords(Date from, Date to) {
        Where<UsageBase> query = SQLite.select().from(UsageBase.class).
                where(DataAdapter.dayTimeColumn.greaterThanOrEq(from.getTime())).
                and(DataAdapter.dayTimeColumn.lessThan(to.getTime())).
                and(DataAdapter.dayTimeColumn.notEq(0L));
        query = addAppUidFilters(query);
        List<BaseContactData> result = new ArrayList<>();
        List<UsageBase> items = new ArrayList<>(query.queryList());

        // Copies the rows into a List<BaseContactData> to match the interface return type.
        for (BaseContactData item : items) {
            result.add(item);
        }
        return result;
    }

    @Override
    public List<BaseContactData> loadRecordsByType(Date from, Date to, Integer filterLocal) {
        // Per-slot listing across all network types and roaming states, using the DataTotal
        // fallback.
        return listUsageWithFallback(from, to, filterLocal, null, null);
    }

    @Override
    public List<BaseContactData> loadUniqueRecords(Date from, Date to) {
        return loadUniqueRecordsByType(from, to, null);
    }

    @Override
    public List<BaseContactData> loadUniqueRecordsByType(Date from, Date to, Integer filterLocal) {
        // Grouped by number and unlimited, read only from Data.
        return queryUsageLimited(from, to, filterLocal, null, null, null);
    }

    @Override
    public long sumRecords(Date from, Date to) {
        return sumRecordsByType(from, to, null);
    }

    @Override
    public long sumRecordsByType(Date from, Date to, Integer type) {
        // From the update time on only the Data table is filled; older ranges prefer DataTotal
        long v23UpdateTime = AppProperties.getV23DataUpdateTime(CallisticsApplication.getAppContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && to.getTime() > v23UpdateTime) {
            if (from.getTime() < v23UpdateTime) {
                // The earlier part again goes through DataTotal or Data. The type argument does
                // not reach any query, because sumTableUsageByNetwork takes no type.
                return sumRecordsByType(from, new Date(v23UpdateTime - 1000), null) +
                        sumTableUsageByNetwork(new Date(v23UpdateTime), to, null, "Data");
            }
        } else {
            long statsVal = sumTableUsageByNetwork(from, to, null, "DataTotal");
            if (statsVal > 0) {
                return statsVal;
            }
        }
        return sumTableUsageByNetwork(from, to, null, "Data");
    }

    @Override
    public void clear() {
        // Both tables are emptied in one asynchronous transaction, so clear returns before the
        // rows are gone.
        FlowManager.getDatabase(AppDatabase.class).beginTransactionAsync(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                SQLite.delete().from(UsageBase.class).execute(databaseWrapper);
                SQLite.delete().from(DataTotal.class).execute(databaseWrapper);
            }
        }).execute();
    }

    /**
     * Queues an asynchronous save, which inserts or updates depending on whether the row already
     * exists.
     */
    public static void insertUsage(final UsageBase usage) {
        FlowManager.getDatabase(AppDatabase.class).beginTransactionAsync(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                usage.save(databaseWrapper);
            }
        }).execute();
    }

    public static void insertSummary(final DataTotal total) {
        FlowManager.getDatabase(AppDatabase.class).beginTransactionAsync(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                total.save(databaseWrapper);
            }
        }).execute();
    }

    /**
     * The batch is built on the calling thread, but it is written later on DBFlow's transaction
     * queue.
     */
    public static void insertUsageList(final List<UsageBase> usageList) {
        final FastStoreModelTransaction<UsageBase> business =
                FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter(UsageBase.class))
                        .addAll(usageList).build();
        FlowManager.getDatabase(AppDatabase.class).beginTransactionAsync(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                business.execute(databaseWrapper);
            }
        }).execute();
    }

    /**
     * Used by rebuildSummaries. It saves DataTotal rows in one queued batch.
     */
    public static void insertSummaries(final List<DataTotal> totalList) {
        final FastStoreModelTransaction<DataTotal> business =
                FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter(DataTotal.class))
                        .addAll(totalList).build();
        FlowManager.getDatabase(AppDatabase.class).beginTransactionAsync(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                business.execute(databaseWrapper);
            }
        }).execute();
    }

    /**
     * SQL-string counterpart of addAppUidFilters. It returns an empty string when no apps are
     * listed, so it can always be appended to a WHERE clause.
     */
    private String appUidExclusion() {
        StringBuilder builder = new StringBuilder();
        List<IgnoreApp> apps = CallRecordQueries.loadAll();
        for (IgnoreApp app : apps) {
            builder.append(" AND appUid <> ");
            builder.append(app.getAppUid());
        }
        return builder.toString();
    }
}
