/*
 * Detects which column of the call log and SMS providers holds a SIM identifier, and caches one
 * result per source. querySimId first runs a query that returns no rows, so it can read the column
 * names. It then fetches rows with a positive value in that column, sorted descending, and returns
 * the first row's value, or -1. hasSimAccess is true when either source, with its permission
 * granted, gives a result other than -1.
 */
package cz.seltevex.callistics.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.CallLog;
import android.util.Log;

import cz.seltevex.callistics.CallisticsApplication;

public class SimUtil {

	private static String logTag = "cz.seltevex.callistics.util.DualSimUtil";

	private static final Uri smsUri = Uri.parse("content://sms/");

	/**
	 * Null means not yet computed. A result is cached only when the permission was granted, so a
	 * denied check is retried on the next call.
	 */
	private static Integer callSimColumn = null;
	private static Integer smsSimColumn = null;

	public static int getCallSimColumn() {
		if (callSimColumn == null) {
			if (PermissionUtils.isPermissionGranted("android.permission.READ_CALL_LOG"))
				callSimColumn = querySimId(CallLog.Calls.CONTENT_URI);
			else
				return -1;
		}
		return callSimColumn;
	}

	/**
	 * Checks the six candidate names in a fixed order and takes the first one present. It returns
	 * -1 for a null cursor or when no candidate exists.
	 */
	public static int findSimColumn(Cursor cursor) {
		if (cursor == null) return -1;
		String simColumnName = null;
		for (String column : new String[]{"sim_sn", "sim_id", "simid", "sub_id", "sim_slot", "subscription_id"}) {
			if (cursor.getColumnIndex(column) >= 0) {
				simColumnName = column;
				break;
			}
		}
		if (simColumnName == null) {
			Log.d(logTag, "no sim_id column found");
			return -1;
		}
		return cursor.getColumnIndex(simColumnName);
	}

	private static int querySimId(Uri uri) {
		ContentResolver cr = CallisticsApplication.getAppContext().getContentResolver();
		int simId = -1;
		try {
			// The 1=2 selection matches no rows, but the cursor still exposes the provider's
			// columns.
			Cursor cursor = cr.query(uri, null, "1=2", null, null);

			assert cursor != null;
			int simColumnNum = findSimColumn(cursor);
			if (simColumnNum < 0) {
				cursor.close();
				return -1;
			}

			String simColumnName = cursor.getColumnName(simColumnNum);
			cursor.close();

			// Both queries use a null projection, so the column index found on the first cursor is
			// reused on the second. Sorting descending makes the first row hold the largest
			// positive value.
			cursor = cr.query(uri, null, simColumnName + ">0", null, simColumnName + " DESC");
			assert cursor != null;
			if (cursor.moveToFirst()) {
				simId = cursor.getInt(simColumnNum);
			}
			cursor.close();
		} catch (SQLiteException e) {
			simId = -1;
		}

		return simId;
	}

	public static int getSmsSimColumn() {
		if (smsSimColumn == null) {
			if (PermissionUtils.isPermissionGranted("android.permission.READ_SMS"))
				smsSimColumn = querySimId(smsUri);
			else
				return -1;
		}
		return smsSimColumn;
	}


	/**
	 * The READ_SMS branch is tried first, and the call log branch is checked only if it fails.
	 */
	public static boolean hasSimAccess() {
		return (PermissionUtils.isPermissionGranted("android.permission.READ_SMS") && getSmsSimColumn() != -1)
				|| (PermissionUtils.isPermissionGranted("android.permission.READ_CALL_LOG") && getCallSimColumn() != -1);
	}
}
