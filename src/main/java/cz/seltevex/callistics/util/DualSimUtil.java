package cz.seltevex.callistics.util;

import android.Manifest;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.CallLog;
import android.util.Log;

import cz.seltevex.callistics.CallisticsApplication;

public class DualSimUtil {
    private static String TAG = "cz.seltevex.callistics.util.DualSimUtil";

    private static final Uri SMS_URI = Uri.parse("content://sms/");

    /**
     * This is filled on the first call and never reset, so a -1 result stays cached for the life
     * of the process, even after calls are made later.
     */
    private static Integer callSimId = null;
    private static Integer smsSimId = null;

    /**
     * Get current SIM identifier for call log. May be -1 if either not supported by device,
     * or not computable at the moment (no calls made).
     *
     * @return current SIM identifier
     */
    public static int getCallSimId() {
        if (callSimId == null) {
            callSimId = querySimId(CallLog.Calls.CONTENT_URI);
        }
        return callSimId;
    }

    // find column referring to sim_id (vendor specific column name)
    public static int findSimIdColumn(Cursor c) {
        if (c == null) return -1;
        final String[] simIdColumns = new String[]{
                "sim_sn", "sim_id", "simid", "sub_id", "sim_slot", "subscription_id",
        };
        for (String simColumn : simIdColumns) {
            int column = c.getColumnIndex(simColumn);
            if (column >= 0) {
                return column;
            }
        }
        Log.d(TAG, "no sim_id column found");
        return -1;
    }

    private static int querySimId(Uri uri) {
        int result = -1;
        ContentResolver cr = CallisticsApplication.getContext().getContentResolver();
        try {
            String order_by = null;
            // The selection "1=2" matches no rows. This query only exposes the provider's column
            // names.
            Cursor c = cr.query(uri, null, "1=2", null, order_by);
            assert c != null;
            int simColIndex = findSimIdColumn(c);
            if (simColIndex < 0) {
                result = -1;
                if (c != null) {
                    c.close();
                }
            } else {
                String simColumn = c.getColumnName(simColIndex);
                c.close();
                // This uses the same null projection as the probe, so simColIndex still points at
                // the same column. Rows with the highest positive SIM value come first: stored
                // values 1 and 2 give 2.
                c = cr.query(uri, null, simColumn + ">0", null, simColumn + " DESC");
                assert c != null;
                if (c.moveToFirst()) {
                    result = c.getInt(simColIndex);
                } else {
                    result = -1;
                }
                c.close();
            }
        } catch (SQLiteException e) {
            result = -1;
        }
        return result;
    }

    /**
     * Get current SIM identifier for SMS log. May be -1 if either not supported by device,
     * or not computable at the moment (no sms sent or received).
     *
     * @return current SIM identifier
     */
    public static int getSmsSimId() {
        if (smsSimId == null) {
            smsSimId = querySimId(SMS_URI);
        }
        return smsSimId;
    }

    /**
     * Check if SIM identifier for calls or sms is currently available.
     *
     * @return true if SIM ID available
     */
    public static boolean isSimIdAvailable() {
        // Permission is checked before the getter, so no provider is queried without it. The call
        // log is consulted only when SMS yields nothing.
        return (PermissionHelper.isPermissionGranted(Manifest.permission.READ_SMS) && getSmsSimId() != -1) //if granted and available
                || (PermissionHelper.isPermissionGranted(Manifest.permission.READ_CALL_LOG) && getCallSimId() != -1); //or if granted and available
    }
}
