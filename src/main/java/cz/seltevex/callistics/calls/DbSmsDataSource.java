package cz.seltevex.callistics.calls;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import cz.seltevex.callistics.AppPreferences;
import cz.seltevex.callistics.model.BaseContactData;
import cz.seltevex.callistics.model.CallState;
import cz.seltevex.callistics.model.DateRange;
import cz.seltevex.callistics.model.Placeholder;
import cz.seltevex.callistics.model.SmsRecord;
import cz.seltevex.callistics.model.SmsRecordTable;
import cz.seltevex.callistics.util.SimUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The SMS table as a statistics source, the SMS twin of CallDao2. Ignored SMS numbers and the
 * chosen SIM apply; number groups restrict calls only. Type 1 is inbound, 2 outbound.
 */
public class DbSmsDataSource implements StatsSource {

    private static final String COLUMNS = "SUM(number_of_sms) as number_of_sms, _id, dayTime, type, simId, phoneNumber, phoneNumber9digits, name, contactUri";

    // " AND ..." for the ignored SMS numbers and the SIM filter; its values go into args.
    private String filters(List<String> args) {
        StringBuilder builder = new StringBuilder();
        for (CallState number : SmsRecordQueries.loadByType(StatsManager.StatsType.SMS)) {
            builder.append(" AND phoneNumber9digits <> ?");
            args.add(number.getKey());
        }

        // The same -1 and swap rules as CallDao2.simClause.
        int position = AppPreferences.getDualSimIndex();
        if (position != -1) {
            if (AppPreferences.isDualSimSwapped()) {
                position = position == 0 ? 1 : 0;
            }
            builder.append(position == 0 ? " AND simId <> ?" : " AND simId = ?");
            args.add(String.valueOf(SimUtil.getSmsSimColumn()));
        }
        return builder.toString();
    }

    private Cursor query(String sql, List<String> args) {
        return FlowManager.getDatabase(Placeholder.class).getWritableDatabase().rawQuery(sql, args.toArray(new String[0]));
    }

    private SmsRecord readSms(Cursor cursor) {
        SmsRecord sms = new SmsRecord();
        sms.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        sms.setNumberOfSms(cursor.getLong(cursor.getColumnIndex("number_of_sms")));
        sms.setTimestamp(cursor.getLong(cursor.getColumnIndex("dayTime")));
        sms.setType(cursor.getInt(cursor.getColumnIndex("type")));
        sms.setPosition(cursor.getInt(cursor.getColumnIndex("simId")));
        sms.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phoneNumber")));
        sms.setKey(cursor.getString(cursor.getColumnIndex("phoneNumber9digits")));
        sms.setName(cursor.getString(cursor.getColumnIndex("name")));
        sms.setContactUri(cursor.getString(cursor.getColumnIndex("contactUri")));
        return sms;
    }

    private List<BaseContactData> readList(String sql, List<String> args) {
        List<BaseContactData> list = new ArrayList<>();
        Cursor cursor = query(sql, args);
        while (cursor.moveToNext()) {
            list.add(readSms(cursor));
        }
        cursor.close();
        return list;
    }

    private long readLong(String sql, List<String> args) {
        Cursor cursor = query(sql, args);
        cursor.moveToNext();
        long value = cursor.getLong(0);
        cursor.close();
        return value;
    }

    // Rows in [start, end) of the given type (null for all) with the filters; end may be null.
    private String where(Date start, Date end, Integer type, List<String> args) {
        String where = " WHERE dayTime >= ?";
        args.add(String.valueOf(start.getTime()));
        if (end != null) {
            where += " AND dayTime < ?";
            args.add(String.valueOf(end.getTime()));
        }
        if (type != null) {
            where += " AND type = ?";
            args.add(String.valueOf(type));
        }
        return where + filters(args);
    }

    // The date of the first stored SMS (of one number when number is not null), or now.
    private Date firstDate(String number) {
        List<String> args = new ArrayList<>();
        String sql = "SELECT MIN(dayTime) FROM SMS WHERE dayTime > 0";
        if (number != null) {
            sql += " AND phoneNumber9digits = ?";
            args.add(number);
        }
        Cursor cursor = query(sql, args);
        cursor.moveToNext();
        Date date = cursor.isNull(0) ? new Date() : new Date(cursor.getLong(0));
        cursor.close();
        return date;
    }

    public Date firstSmsDate() {
        return firstDate(null);
    }

    public Date firstSmsDateFor(String number) {
        return firstDate(number);
    }

    public List<BaseContactData> listSmsForNumber(Date start, Date end, String number) {
        List<String> args = new ArrayList<>();
        String sql = "SELECT " + COLUMNS + " FROM SMS" + where(start, end, null, args) + " AND phoneNumber9digits = ? GROUP BY _id ORDER BY dayTime DESC";
        args.add(number);
        return readList(sql, args);
    }

    public List<BaseContactData> searchByName(String name) {
        List<String> args = new ArrayList<>();
        String sql = "SELECT " + COLUMNS + " FROM SMS WHERE name LIKE ?";
        args.add("%" + name.trim() + "%");
        sql += filters(args) + " GROUP BY phoneNumber9digits ORDER BY dayTime DESC";
        return readList(sql, args);
    }

    private long sumForNumber(String number, DateRange range, int type) {
        List<String> args = new ArrayList<>();
        String sql = "SELECT SUM(number_of_sms) FROM SMS" + where(range.getStart(), range.getEnd(), type, args) + " AND phoneNumber9digits = ?";
        args.add(number);
        return readLong(sql, args);
    }

    public long sumInbound(String number, DateRange range) {
        return sumForNumber(number, range, 1);
    }

    public long sumOutbound(String number, DateRange range) {
        return sumForNumber(number, range, 2);
    }

    @Override
    public long sumRecordsByType(Date start, Date end, Integer type) {
        List<String> args = new ArrayList<>();
        return readLong("SELECT SUM(number_of_sms) FROM SMS" + where(start, end, type, args), args);
    }

    @Override
    public long sumRecords(Date start, Date end) {
        return sumRecordsByType(start, end, null);
    }

    @Override
    public List loadAllRecords(Date start, Date end) {
        List<String> args = new ArrayList<>();
        return readList("SELECT " + COLUMNS + " FROM SMS" + where(start, end, null, args) + " GROUP BY _id ORDER BY dayTime", args);
    }

    @Override
    public List<BaseContactData> loadRecords(Date from, Date to) {
        return loadRecordsByType(from, to, null);
    }

    // One row per point in time, oldest first (the graph's steps).
    @Override
    public List<BaseContactData> loadRecordsByType(Date from, Date to, Integer type) {
        List<String> args = new ArrayList<>();
        return readList("SELECT " + COLUMNS + " FROM SMS" + where(from, to, type, args) + " GROUP BY dayTime ORDER BY dayTime", args);
    }

    @Override
    public List<BaseContactData> loadUniqueRecords(Date from, Date to) {
        return loadUniqueRecordsByType(from, to, null);
    }

    @Override
    public List<BaseContactData> loadUniqueRecordsByType(Date from, Date to, Integer type) {
        return loadFilteredRecords(from, to, type, null);
    }

    // One row per number, most messages first; a limit of null or 0 returns every number.
    @Override
    public List<BaseContactData> loadFilteredRecords(Date from, Date to, Integer type, Integer limit) {
        List<String> args = new ArrayList<>();
        String sql = "SELECT " + COLUMNS + " FROM SMS" + where(from, to, type, args) + " GROUP BY phoneNumber9digits ORDER BY number_of_sms DESC";
        if (limit != null && limit != 0) {
            sql += " LIMIT ?";
            args.add(String.valueOf(limit));
        }
        return readList(sql, args);
    }

    @Override
    public void storeRecords(final Date start, final Date end, final List<BaseContactData> list) {
        FlowManager.getDatabase(Placeholder.class).executeTransaction(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                // Storing a range replaces it, as in CallDao2.
                SQLite.delete().from(SmsRecord.class).where(SmsRecordTable.DAY_TIME.between(start.getTime()).and(end.getTime())).execute(databaseWrapper);
                if (!list.isEmpty()) {
                    FastStoreModelTransaction.insertBuilder(FlowManager.getModelAdapter(SmsRecord.class)).addAll((List<SmsRecord>) (List<?>) list).build().execute(databaseWrapper);
                }
            }
        });
    }

    @Override
    public void clear() {
        FlowManager.getDatabase(Placeholder.class).beginTransactionAsync(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                SQLite.delete().from(SmsRecord.class).execute(databaseWrapper);
            }
        }).execute();
    }
}
