package cz.seltevex.callistics;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import cz.seltevex.callistics.calls.CallDao2;
import cz.seltevex.callistics.calls.StatsManager;
import cz.seltevex.callistics.model.BaseContactData;
import cz.seltevex.callistics.model.CallContact;
import cz.seltevex.callistics.model.CallTable;
import cz.seltevex.callistics.model.Placeholder;
import cz.seltevex.callistics.model.SmsRecord;
import cz.seltevex.callistics.util.AppUpdater;
import cz.seltevex.callistics.util.DensityUtils;
import cz.seltevex.callistics.util.PermissionUtils;
import cz.seltevex.callistics.util.SimUtil;
import cz.seltevex.callistics.widget.WidgetUpdater;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class provides synchronization from local SQLite database with calls and sms
 * to main DB of Callistics. Android saves calls and sms lists. Also provides method to
 * sync calls, sms, and both in conjunction.
 */
public class Synchronization {

    private static String TAG = "cz.seltevex.callistics.Synchronization";

    /**
     * The lower bound is inclusive and rows come in ascending date order. A record dated exactly
     * at the last sync time is read again.
     */
    private static Cursor querySmsSince(Long since, Context context) {
        String[] args = {String.valueOf(since)};
        Uri uri = Uri.parse("content://sms/");
        return context.getContentResolver().query(uri, null, "date>= ?", args,
                "date");
    }

    /**
     * Queries call since specific time.
     *
     * @param since time to query since
     * @param initialQuery records which are in the time span and will not be queried twice since
     * they are duplicated already in DB
     */
    private static Cursor queryCallsSince(Long since, List<BaseContactData> initialQuery, Context context) {
        // Only calls after the mark are read, so a call at the mark that was cleared from the
        // store stays out. Device calls whose date equals the timestamp of an already stored
        // record are excluded. For example, stored timestamps 1000 and 2000 give "date> ? AND
        // date NOT IN (1000, 2000)". Matching uses only the timestamp.
        String selection = "date> ?";

        if (!initialQuery.isEmpty()) {
            StringBuilder notIn = new StringBuilder();
            notIn.append(" AND ").append(CallLog.Calls.DATE).append(" NOT IN (");
            for (int i = 0; i < initialQuery.size(); i++) {
                BaseContactData item = initialQuery.get(i);

                if (i != 0) {
                    notIn.append(", ");
                }

                notIn.append(item.getTimestamp());
            }

            selection += notIn.append(")").toString();
        }

        String[] args = {String.valueOf(since)};
        return context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
                selection,
                args, "date");
    }

    private static CallContact readCall(Cursor cursor) {
        CallContact call = new CallContact();
        String phone = cursor.getString(cursor
                .getColumnIndex(CallLog.Calls.NUMBER));
        // A null number leaves the phone number and key unset, because normalizeNumber cannot take
        // null.
        if (phone != null) {
            phone = phone.replace(" ", "");
            call.setPhoneNumber(phone);
            call.setKey(normalizeNumber(phone));
        }

        // The SIM column may be missing, and then the position stays unset.
        int simId = SimUtil.findSimColumn(cursor);
        if (simId != -1) {
            call.setPosition(cursor.getInt(simId));
        }

        call.setDate(new Date(cursor.getLong(cursor
                .getColumnIndex(CallLog.Calls.DATE))));
        call.setType(cursor.getInt(cursor
                .getColumnIndex(CallLog.Calls.TYPE)));
        call.setName(cursor
                .getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME)));
        // The call duration is stored in sortKey.
        call.setSortKey(cursor.getLong(cursor
                .getColumnIndex(CallLog.Calls.DURATION)));
        return call;
    }

    /**
     * The newest call in the device's call log, or null when there is none.
     */
    public static CallContact lastDeviceCall(Context context) {
        Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, "date DESC");
        if (cursor == null) {
            return null;
        }
        CallContact call = cursor.moveToFirst() ? readCall(cursor) : null;
        cursor.close();
        return call;
    }

    /**
     * Synchronizes all actions from device to Callistics DB (calls, sms).
     *
     * @return always true
     */
    public static Boolean syncAll() {

        // Each part runs only when its read permission is granted. The result is true in every
        // case.
        if (PermissionUtils.isPermissionGranted(Manifest.permission.READ_CALL_LOG)) {
            syncCalls();
        }

        if (PermissionUtils.isPermissionGranted(Manifest.permission.READ_SMS)) {
            syncSms();
        }

        return true;
    }

    /**
     * Removes spaces and keeps the last 9 characters, so numbers with and without a country prefix
     * share a key. For example, "+420 123 456 789" becomes "123456789". The number must not be
     * null.
     */
    public static String normalizeNumber(String number) {
        number = number.replace(" ", "");

        if (number.length() > 9) {
            number = number.substring(number.length() - 9, number.length());
        }

        return number;
    }

    private static List<CallContact> readCallList(long since, Context context) {
        List<CallContact> list = new ArrayList<>();

        CallDao2 dao = new CallDao2();
        List<BaseContactData> initialQuery = new ArrayList<>();

        // With no stored mark but existing records, reading starts 2 ms after the latest stored
        // call. With an empty database and a mark of 0, all calls are read.
        if (dao.countAll() != 0) {
            if (since == 0) {
                since = dao.latestCall().getTimestamp() + 1;
            }
        }

        // Every stored record from the start date on (unfiltered, zero-length calls included)
        // feeds the NOT IN exclusion, so calls already in the database are not inserted again.
        if (since != 0) {
            initialQuery = new ArrayList<BaseContactData>(SQLite.select().from(CallContact.class).where(CallTable.DAY_TIME.greaterThanOrEq(Long.valueOf(since))).queryList());
        }

        Cursor cursor = queryCallsSince(since, initialQuery, context);

        // A null cursor gives an empty list, so nothing is inserted and the mark stays the same.
        if (cursor == null) {
            return list;
        }

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CallContact callContact = readCall(cursor);
            list.add(callContact);
            cursor.moveToNext();
        }

        cursor.close();
        return list;
    }

    private static SmsRecord readSms(Cursor cursor) {
        SmsRecord smsRecord = new SmsRecord();
        String phone = cursor.getString(cursor.getColumnIndex("address"));
        if (phone != null) {
            phone = phone.replace(" ", "");
            smsRecord.setPhoneNumber(phone);
            smsRecord.setKey(normalizeNumber(phone));
        }
        smsRecord.setDate(new Date(cursor.getLong(cursor
                .getColumnIndex("date"))));

        int simId = SimUtil.findSimColumn(cursor);
        if (simId != -1) {
            smsRecord.setPosition(cursor.getInt(simId));
        }

        smsRecord
                .setType(cursor.getInt(cursor.getColumnIndex("type")));
        smsRecord.setName(cursor.getString(cursor
                .getColumnIndex("person")));

        String body = cursor.getString(cursor
                .getColumnIndex("body"));

        // A null body counts as one SMS. Otherwise the parts are length / 160 for GSM-compatible
        // text and length / 70 for other text, rounded up. For example, 161 GSM characters give 2,
        // and 71 non-GSM characters give 2.
        int bodyLength = body != null ? body.length() : 1;
        double partLength = body == null || DensityUtils.isGsmCompatible(body) ? 160 : 70;
        smsRecord.setNumberOfSms((long) Math.ceil(bodyLength / partLength));

        return smsRecord;
    }

    /**
     * Loads all sms from local device storage and saves them to main DB of Callistics.
     *
     * @return always true
     */
    public static Boolean syncSms() {
        final Context context = CallisticsApplication.getAppContext();

        final long lastSyncTime = AppProperties.getLastSyncTime();

        final List<SmsRecord> records = readSmsList(lastSyncTime, context);

        // The newest message read, plus 1 ms, becomes the next lower bound for the SMS query, so a
        // message stored after the query is read on the next run.
        final Date now = records.isEmpty() ? new Date() : new Date(records.get(records.size() - 1).getDate().getTime() + 1);
        final FastStoreModelTransaction insert = FastStoreModelTransaction.insertBuilder(FlowManager.getModelAdapter(SmsRecord.class))
                .addAll(records)
                .build();

        FlowManager.getDatabase(Placeholder.class).beginTransactionAsync(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                insert.execute(databaseWrapper);

                // The sync mark moves forward only when something was inserted, so an empty run
                // keeps the previous mark.
                if (records.size() != 0) {
                    AppProperties.setLastSyncTime(now.getTime(), context);
                    AppController.newDataSynced = true;
                    AppUpdater.checkLimits(context, StatsManager.StatsType.SMS);
                }
            }
        }).execute();

        // Widgets are refreshed after every run, even when nothing new was found.
        WidgetUpdater.updateAllWidgets();
        return true;
    }

    private static List<SmsRecord> readSmsList(long timeLastSync, Context context) {
        List<SmsRecord> listReturn = new ArrayList<>();

        Cursor cursor = querySmsSince(timeLastSync, context);

        if (cursor == null) {
            return listReturn;
        }

        SmsRecord smsRecord;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int errorCodePos = cursor.getColumnIndex("error_code");
            // Rows whose error_code is -1 are skipped. When the column does not exist, every row
            // is kept.
            if (errorCodePos == -1 || cursor.getLong(errorCodePos) != -1) {
                smsRecord = readSms(cursor);
                listReturn.add(smsRecord);
            }
            cursor.moveToNext();
        }
        cursor.close();

        return listReturn;
    }

    /**
     * Synchronizes calls from local device to Callistics DB.
     *
     * @return always true
     */
    public static Boolean syncCalls() {

        final Context context = CallisticsApplication.getAppContext();
        final Long lastSync = AppProperties.getLastSyncCalls();
        final CallDao2 dao = new CallDao2();
        // A lastSync of 0 makes readCallList take its start from the latest stored call.
        final List<CallContact> records = readCallList(lastSync, context);
        final FastStoreModelTransaction insert = FastStoreModelTransaction.insertBuilder(FlowManager.getModelAdapter(CallContact.class))
                .addAll(records)
                .build();

        FlowManager.getDatabase(Placeholder.class).beginTransactionAsync(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                insert.execute(databaseWrapper);

                if (records.size() != 0) {
                    // The latest timestamp is read after the insert, so the mark covers the rows
                    // just added. The next query starts after that timestamp, and NOT IN drops the
                    // rows already stored.
                    AppProperties.setLastSyncCalls(dao.latestCall().getTimestamp(), context);
                    AppController.newDataSynced = true;
                    AppUpdater.checkLimits(context, StatsManager.StatsType.CALL);
                }
            }
        }).execute();


        WidgetUpdater.updateAllWidgets();
        return true;
    }
}
