/*
 * A content provider stands in for the phone's call log and SMS store so that tests can fill both
 * with rows. install registers the class under both authorities, and the resolver then sends every
 * query, insert, delete and update to it. call and sms insert one row each through the
 * application's content resolver. Every operation picks its table from the URI's authority through
 * table.
 */
package cz.seltevex.callistics;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone's call log and SMS store for tests: a provider over in-memory SQLite tables, under the
 * "call_log" and "sms" authorities, with the columns the import reads.
 */
public class PhoneLog extends ContentProvider {
    /**
     * In-memory database created by onCreate; its rows last only as long as this provider
     * instance.
     */
    private SQLiteDatabase db;

    /**
     * Must run before call or sms; without a provider for the authority the resolver's insert has
     * nowhere to go.
     */
    public static void install() {
        Robolectric.setupContentProvider(PhoneLog.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(PhoneLog.class, "sms");
    }

    /**
     * The seconds argument lands in the duration column; the calls table leaves sim_id at its
     * default of 0.
     */
    public static void call(String number, String name, int type, long date, long seconds) {
        ContentValues v = new ContentValues();
        v.put("number", number);
        v.put("name", name);
        v.put("type", type);
        v.put("date", date);
        v.put("duration", seconds);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
    }

    public static void sms(String address, int type, long date, String body) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("type", type);
        v.put("date", date);
        v.put("body", body);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/"), v);
    }

    /**
     * Any authority other than "sms", CallLog.AUTHORITY included, maps to the calls table.
     */
    private static String table(Uri uri) {
        return "sms".equals(uri.getAuthority()) ? "sms" : "calls";
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, name TEXT, type INTEGER, date INTEGER, duration INTEGER, sim_id INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, person TEXT, type INTEGER, date INTEGER, body TEXT, error_code INTEGER DEFAULT 0, sim_id INTEGER DEFAULT 0)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        return db.query(table(uri), projection, selection, args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // db.insert returns -1 when the row fails, so the returned URI then ends in -1.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
