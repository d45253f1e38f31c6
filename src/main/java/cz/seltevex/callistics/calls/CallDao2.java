/*
 * Reads and writes call records in a local SQLite table through DBFlow and turns them into
 * duration, count and per-number statistics. Queries come in two forms. Builder queries are
 * narrowed by applyFilters. Raw SQL strings are assembled from numberInClause, billedDuration,
 * excludedNumbersClause and simClause, and are read back row by row through readCall. All filters
 * are rebuilt from preferences and stored lists on every call: active group numbers restrict which
 * numbers count, stored CALL-type entries exclude numbers, and the dual-SIM index picks one SIM.
 * storeRecords replaces a date window of rows inside one transaction, while clear empties the
 * table through an asynchronous transaction.
 */
package cz.seltevex.callistics.calls;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import cz.seltevex.callistics.AppPreferences;
import cz.seltevex.callistics.model.BaseContactData;
import cz.seltevex.callistics.model.CallContact;
import cz.seltevex.callistics.model.CallState;
import cz.seltevex.callistics.model.CallTable;
import cz.seltevex.callistics.model.ContactRecord;
import cz.seltevex.callistics.model.DateRange;
import cz.seltevex.callistics.model.Placeholder;
import cz.seltevex.callistics.model.SmsRecordTable;
import cz.seltevex.callistics.util.SimUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds no fields, so each result reflects the preferences and filter lists as they are at the
 * moment of the call.
 */
public class CallDao2 implements StatsSource {

    /**
     * Adds the exclusion and SIM conditions to the given builder query in place and returns that
     * same object. It does not add the included-number list, so callsBetween adds that list
     * itself.
     */
    private Where applyFilters(Where query) {

        // Each stored CALL entry becomes its own notEq condition, so three excluded numbers add
        // three AND terms. An empty list adds none.
        List<CallState> records = SmsRecordQueries.loadByType(StatsManager.StatsType.CALL);
        for (CallState record : records) {

            query.and(CallTable.PHONE_NUMBER_9_DIGITS.notEq(record.getKey()));
        }

        // The SIM selection follows the same -1 and swap rules as simClause, so builder
        // queries and raw SQL queries pick the same SIM.
        int position = AppPreferences.getDualSimIndex();
        if (position != -1) {

            boolean swapped = AppPreferences.isDualSimSwapped();
            if (swapped) {

                // Example: index 0 with the swap flag set becomes 1, so the query keeps rows whose
                // simId equals the SIM column value.
                position = position == 0 ? 1 : 0;
            }

            if (position == 0) {

                // Index values other than -1, 0 and 1 add no SIM condition at all.
                query.and(CallTable.SIM_ID.notEq(Integer.valueOf(SimUtil.getCallSimColumn())));
            } else if (position == 1) {

                query.and(CallTable.SIM_ID.eq(Integer.valueOf(SimUtil.getCallSimColumn())));
            }
        }

        return query;
    }

    /**
     * Maps one row of the raw aggregate queries by column name, so every SELECT passed here must
     * include all seven columns. The duration column, which holds the summed billed duration,
     * becomes the sort key, and phoneNumber9digits becomes the key.
     */
    private CallContact readCall(Cursor cursor) {

        CallContact callContact = new CallContact();
        callContact.setSortKey(cursor.getLong(cursor.getColumnIndex("duration")));
        callContact.setTimestamp(cursor.getLong(cursor.getColumnIndex("dayTime")));
        callContact.setType(cursor.getInt(cursor.getColumnIndex("type")));
        callContact.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phoneNumber")));
        callContact.setKey(cursor.getString(cursor.getColumnIndex("phoneNumber9digits")));
        callContact.setName(cursor.getString(cursor.getColumnIndex("name")));
        callContact.setContactUri(cursor.getString(cursor.getColumnIndex("contactUri")));

        return callContact;
    }

    /**
     * numberInClause yields either an empty string or text ending in " AND", so it can sit
     * directly between WHERE and the dayTime condition. The range is [start, end), and zero-length
     * calls are skipped.
     */
    private Long sumDuration(String number, DateRange dateRange, int callType) {

        // Only simClause is appended here, not excludedNumbersClause, so this sum is limited
        // by SIM but not by excluded numbers. The number is escaped before it is concatenated.
        String query = "SELECT SUM(" + billedDuration() + ") as count FROM Call WHERE " + numberInClause() + " dayTime >= " + dateRange.getStart().getTime() + " AND dayTime < " + dateRange.getEnd().getTime() + " AND phoneNumber9digits = " + DatabaseUtils.sqlEscapeString(String.valueOf(number)) + " AND type = " + callType + " AND duration <> 0" + simClause();

        Cursor cursor = FlowManager.getDatabase(Placeholder.class).getWritableDatabase().rawQuery(query, null);
        // An aggregate query with no GROUP BY returns exactly one row, so the cursor is moved onto
        // it without a check.
        cursor.moveToNext();
        long duration = cursor.getLong(0);

        cursor.close();
        return duration;
    }

    // Rounds the duration up to the next multiple of divisor.
    private String roundedDuration(int divisor) {

        // Example with divisor 60: duration 61 gives cast(61/60)=1 plus 1 for the remainder, so
        // 2*60=120. Duration 120 gives 2+0, so 120. Duration 0 stays 0.
        return "(cast((duration/" + divisor + ") as int) + (case when duration%" + divisor + " = 0 then 0 else 1 end)) * " + divisor;
    }

    /**
     * Turns the active group numbers into an escaped IN list followed by " AND". With no active
     * numbers it returns an empty string, so WHERE runs straight into the next condition. Example:
     * keys 111 and 222 give "phoneNumber9digits IN('111','222') AND".
     */
    private String numberInClause() {

        List<ContactRecord> records = ItemQueries.loadActiveGroupNumbers();
        StringBuilder builder = new StringBuilder();
        for (ContactRecord record : records) {

            builder.append(DatabaseUtils.sqlEscapeString(String.valueOf(record.getKey())));
            builder.append(",");
        }

        if (builder.length() != 0) {

            // The substring drops the trailing comma left by the loop.
            return "phoneNumber9digits IN(" + builder.substring(0, builder.length() - 1) + ") AND";
        }

        return builder.toString();
    }

    // Duration expression for the billing increment setting (first unit / following units).
    private String billedDuration() {

        String column = "duration";
        String interval60 = roundedDuration(60);
        String interval10 = roundedDuration(10);
        String interval30 = roundedDuration(30);
        String interval180 = roundedDuration(180);
        String interval6 = roundedDuration(6);

        String billingIncrement = AppPreferences.getBillingIncrement();
        switch (billingIncrement) {

            case "60/60":
                return interval60;
            case "60/1":
                return "case when duration < 60 then " + interval60 + " else duration end";
            case "60/10":
                return "case when duration < 60 then " + interval60 + " else " + interval10 + " end";
            case "60/30":
                return "case when duration < 60 then " + interval60 + " else " + interval30 + " end";
            case "30/30":
                return interval30;
            case "10/10":
                return interval10;
            case "180/1":
                return "case when duration < 180 then " + interval180 + " else duration end";
            case "30/1":
                return "case when duration < 30 then " + interval30 + " else duration end";
            case "30/6":
                return "case when duration < 30 then " + interval30 + " else " + interval6 + " end";
        }

        return column;
    }

    /**
     * Builds, as SQL text for raw queries, the same exclusion and SIM filter that applyFilters
     * adds to builder queries. Example: excluded keys 1 and 2 with SIM index -1 give " AND
     * phoneNumber9digits NOT IN ('1', '2')".
     */
    private String excludedNumbersClause() {

        List<CallState> excludedNumbers = SmsRecordQueries.loadByType(StatsManager.StatsType.CALL);

        StringBuilder builder = new StringBuilder();
        for (CallState number : excludedNumbers) {

            // Unlike numberInClause, this clause starts with " AND", so it must follow an existing
            // condition. The SIM restriction from simClause is always appended, even with no
            // excluded numbers.
            builder.append(builder.length() == 0 ? " AND phoneNumber9digits NOT IN (" : ", ");
            builder.append(DatabaseUtils.sqlEscapeString(String.valueOf(number.getKey())));
        }

        // The closing parenthesis is added only when the loop opened the list, so no excluded
        // numbers means no NOT IN at all.
        if (builder.length() > 0) {
            builder.append(")");
        }

        builder.append(simClause());
        return builder.toString();
    }

    // Restricts the query to one SIM card when a SIM filter is set.
    private String simClause() {

        String clause = "";
        // An index of -1 means no SIM filtering, and the method returns an empty string. Example:
        // index 1 with the swap flag set becomes 0, which gives " AND  simId <> " followed by the
        // column value.
        int position = AppPreferences.getDualSimIndex();
        if (position != -1) {

            boolean swapped = AppPreferences.isDualSimSwapped();
            if (swapped) {

                position = position == 0 ? 1 : 0;
            }

            if (position == 0) {

                clause = clause + " AND  simId <> " + SimUtil.getCallSimColumn() + " ";
            } else if (position == 1) {

                clause = clause + " AND  simId = " + SimUtil.getCallSimColumn() + " ";
            }
        }

        return clause;
    }

    /**
     * Counts every row in the table with no filters, including zero-length calls.
     */
    public int countAll() {

        String query = "SELECT COUNT(*) as count FROM Call";
        Cursor cursor = FlowManager.getDatabase(Placeholder.class).getWritableDatabase().rawQuery(query, null);
        cursor.moveToNext();
        int count = cursor.getInt(0);

        cursor.close();
        return count;
    }

    /**
     * filter is inserted as raw text right after the type condition, so it must be empty or begin
     * with a connector such as " AND". Only types 1, 2, 3 and 5 are kept, with one row per number,
     * newest first, and at most limit rows. The caller owns the returned cursor and must close it.
     */
    public Cursor queryRecent(int limit, String filter) {

        String query = "SELECT _id, dayTime, phoneNumber, name, contactUri FROM call WHERE (type = 2 OR type = 1 OR type = 3 OR type = 5)" + filter + " GROUP BY phoneNumber9digits ORDER BY dayTime DESC LIMIT " + limit;
        Cursor cursor = FlowManager.getDatabase(Placeholder.class).getWritableDatabase().rawQuery(query, null);
        return cursor;
    }

    public Long incomingDuration(String number, DateRange range) {
        // Type 1 is summed as incoming.
        return sumDuration(number, range, 1);
    }

    /**
     * Uses ascending dayTime with limit 1 to get the oldest non-zero call for the number after
     * exclusion and SIM filtering. With no match it returns the current time rather than null.
     */
    public Date firstCallDateFor(String number) {

        BaseContactData oldestCall = (BaseContactData) applyFilters(SQLite.select().from(CallContact.class).where(CallTable.PHONE_NUMBER_9_DIGITS.eq(number)).and(CallTable.DURATION.notEq(Long.valueOf(0))).orderBy(CallTable.DAY_TIME, true).limit(1)).querySingle();
        if (oldestCall == null) {
            return new Date();
        }

        return oldestCall.getDate();
    }

    @Override
    public List<BaseContactData> loadRecords(Date start, Date end) {
        return loadRecordsByType(start, end, null);
    }

    /**
     * A null end leaves the range open-ended, and a null type keeps every type. Rows come back
     * ungrouped, with raw unrounded durations, restricted by the included numbers, exclusions and
     * SIM.
     */
    public List<BaseContactData> callsBetween(Date start, Date end, Integer type) {

        Where query = SQLite.select().from(CallContact.class).where(CallTable.DAY_TIME.greaterThanOrEq(Long.valueOf(start.getTime()))).and(CallTable.DURATION.notEq(Long.valueOf(0)));

        if (end != null) {
            query.and(CallTable.DAY_TIME.lessThan(Long.valueOf(end.getTime())));
        }

        if (type != null) {
            query.and(CallTable.TYPE.eq(type));
        }

        List<ContactRecord> records = ItemQueries.loadActiveGroupNumbers();
        if (!records.isEmpty()) {

            List<String> numbers = new ArrayList<>();
            for (ContactRecord record : records) {
                numbers.add(record.getKey());
            }

            query.and(CallTable.PHONE_NUMBER_9_DIGITS.in(numbers));
        }

        query = applyFilters(query);
        return query.queryList();
    }

    @Override
    public List<BaseContactData> loadFilteredRecords(Date start, Date end, Integer type, Integer limit) {

        String typeWhere = type != null ? " AND type = " + type : "";
        // Groups by number and orders by the summed alias duration, so the number with the largest
        // billed total comes first. The type filter has to precede excludedNumbersClause because
        // every fragment after the first condition starts with AND.
        String query = "SELECT SUM(" + billedDuration() + ") as duration, dayTime, type, phoneNumber, phoneNumber9digits, name, contactUri FROM call WHERE " + numberInClause() + " dayTime >= " + start.getTime() + " AND dayTime < " + end.getTime() + " AND duration <> 0 " + typeWhere + excludedNumbersClause() + " GROUP BY phoneNumber9digits ORDER BY duration DESC";
        // A null or zero limit means no LIMIT clause.
        if (limit != null && limit != 0) {
            query += " LIMIT " + limit;
        }

        Cursor cursor = FlowManager.getDatabase(Placeholder.class).getWritableDatabase().rawQuery(query, null);

        List<BaseContactData> callContacts = new ArrayList<>();
        // For an empty result isAfterLast is already true, so the loop is skipped and an empty
        // list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            callContacts.add(readCall(cursor));
            cursor.moveToNext();
        }

        cursor.close();
        return callContacts;
    }

    /**
     * Returns the number's non-zero calls in [start, end), newest first. Only exclusions and SIM
     * are applied, so an excluded number gives an empty list.
     */
    public List<BaseContactData> callsByNumber(Date start, Date end, String number) {

        Where query = SQLite.select().from(CallContact.class).where(CallTable.DAY_TIME.greaterThanOrEq(Long.valueOf(start.getTime()))).and(CallTable.DAY_TIME.lessThan(Long.valueOf(end.getTime()))).and(CallTable.DURATION.notEq(Long.valueOf(0))).and(CallTable.PHONE_NUMBER_9_DIGITS.eq(number)).orderBy(CallTable.DAY_TIME, false);
        query = applyFilters(query);
        return query.queryList();
    }

    @Override
    public void storeRecords(Date start, Date end, List<BaseContactData> records) {

        FlowManager.getDatabase(Placeholder.class).executeTransaction(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {

                // SQL BETWEEN is inclusive at both ends, so rows stamped exactly at end are also
                // deleted before the insert. Both steps share one transaction.
                SQLite.delete().from(CallContact.class).where(CallTable.DAY_TIME.between(Long.valueOf(start.getTime())).and(Long.valueOf(end.getTime()))).execute(databaseWrapper);
                if (!records.isEmpty()) {
                    // The double cast only silences generics, so each element must really be a
                    // CallContact when the adapter inserts it.
                    FastStoreModelTransaction.insertBuilder(FlowManager.getModelAdapter(CallContact.class)).addAll((List<CallContact>) (List<?>) records).build().execute(databaseWrapper);
                }
            }
        });
    }

    public Long outgoingDuration(String number, DateRange range) {
        // Type 2 is summed as outgoing.
        return sumDuration(number, range, 2);
    }

    public Date firstCallDate() {

        // Skips rows with a zero dayTime and ignores every filter. An empty table gives the
        // current time.
        BaseContactData oldestCall = (BaseContactData) SQLite.select().from(CallContact.class).where(CallTable.DAY_TIME.notEq(Long.valueOf(0))).orderBy(CallTable.DAY_TIME, true).limit(1).querySingle();

        if (oldestCall == null) {
            return new Date();
        }

        return oldestCall.getDate();
    }

    public List<BaseContactData> searchCalls(String query) {

        // The trimmed text is wrapped in % for a substring LIKE match, so any % or _ typed by the
        // user also act as wildcards. Excluded numbers are dropped, but no SIM filter is applied.
        Where callQuery = SQLite.select().from(CallContact.class).where(CallTable.NAME.like("%" + query.trim() + "%")).and(CallTable.DURATION.notEq(Long.valueOf(0L))).and(CallTable.PHONE_NUMBER_9_DIGITS.notIn(SmsRecordQueries.loadNumbersByType(StatsManager.StatsType.CALL))).groupBy(CallTable.PHONE_NUMBER_9_DIGITS).orderBy(CallTable.DAY_TIME, false);

        List resultList = callQuery.queryList();
        // The raw list is copied into a new list typed as BaseContactData.
        return new ArrayList<>(resultList);
    }

    @Override
    public List<BaseContactData> loadAllRecords(Date start, Date end) {
        // Returns ungrouped raw rows, unlike loadRecords, which returns billed sums grouped by
        // dayTime.
        return callsBetween(start, end, null);
    }

    @Override
    public List<BaseContactData> loadRecordsByType(Date start, Date end, Integer type) {

        String typeWhere = type != null ? " AND type = " + type : "";
        // Same filters and billing as loadFilteredRecords, but rows are grouped by dayTime and
        // ordered chronologically, so only rows with equal dayTime values are merged into one sum.
        String query = "SELECT SUM(" + billedDuration() + ") as duration, dayTime, type, phoneNumber, phoneNumber9digits, name, contactUri FROM call WHERE " + numberInClause() + " dayTime >= " + start.getTime() + " AND dayTime < " + end.getTime() + " AND duration <> 0 " + typeWhere + excludedNumbersClause() + " GROUP BY dayTime ORDER BY dayTime";

        Cursor cursor = FlowManager.getDatabase(Placeholder.class).getWritableDatabase().rawQuery(query, null);

        List<BaseContactData> callContacts = new ArrayList<>();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            callContacts.add(readCall(cursor));
            cursor.moveToNext();
        }

        cursor.close();
        return callContacts;
    }

    public BaseContactData latestCall() {

        // Takes the newest row with no filters, and gives null when the table is empty.
        return (BaseContactData) SQLite.select().from(CallContact.class).orderBy(CallTable.DAY_TIME, false).querySingle();
    }

    @Override
    public List<BaseContactData> loadUniqueRecords(Date start, Date end) {
        return loadUniqueRecordsByType(start, end, null);
    }

    @Override
    public List<BaseContactData> loadUniqueRecordsByType(Date start, Date end, Integer type) {

        // A null limit returns every number's summed row.
        return loadFilteredRecords(start, end, type, null);
    }

    @Override
    public long sumRecords(Date start, Date end) {
        return sumRecordsByType(start, end, null);
    }

    @Override
    public long sumRecordsByType(Date start, Date end, Integer type) {

        // There is no duration <> 0 condition here, but zero-length rows add nothing because every
        // rounding keeps 0 at 0. Example with "60/60": calls of 30 s and 61 s sum to 60+120=180.
        String query = "SELECT SUM(" + billedDuration() + ") as count FROM Call WHERE " + numberInClause() + " dayTime >= " + start.getTime() + " AND dayTime < " + end.getTime() + excludedNumbersClause();
        if (type != null) {
            // Appending type last works because every earlier fragment is an AND-joined condition.
            query += " AND type = " + type;
        }

        Cursor cursor = FlowManager.getDatabase(Placeholder.class).getWritableDatabase().rawQuery(query, null);

        cursor.moveToNext();
        long duration = cursor.getLong(0);
        cursor.close();

        return duration;
    }

    @Override
    public void clear() {

        // The delete is queued through an asynchronous transaction, so this method can return
        // before the rows are gone.
        FlowManager.getDatabase(Placeholder.class).beginTransactionAsync(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {

                SQLite.delete().from(CallContact.class).execute(databaseWrapper);
            }
        }).execute();
    }

    public int countCalls(Date start, Date end, Integer type) {

        // Counts only non-zero calls. Excluded numbers, the SIM filter and the included-number
        // list apply.
        String query = "SELECT COUNT(*) as count FROM Call WHERE " + numberInClause() + " duration != 0 AND dayTime >= " + start.getTime() + " AND dayTime < " + end.getTime() + excludedNumbersClause();
        if (type != null) {
            query += " AND type = " + type;
        }

        Cursor cursor = FlowManager.getDatabase(Placeholder.class).getWritableDatabase().rawQuery(query, null);

        // The single aggregate row always exists, so it is read without a check.
        cursor.moveToNext();
        int count = cursor.getInt(0);

        cursor.close();
        return count;
    }
}
