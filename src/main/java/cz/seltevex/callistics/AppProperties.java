/*
 * Keeps app state that is not a user setting, all in one private preferences file whose name is
 * the value of openCallKey. It holds sync marks for calls, SMS and data, the last active
 * connection type with its roaming flag, and the tethering and data-connected state. It also holds
 * the sync period, dialog flags, the selected main tab, first-init and OS support flags, a V23
 * data update time and a database crash counter. Getters supply defaults when a key is absent, and
 * getLastDataSyncByType falls back to the general data sync value. Most writers use apply(), which
 * writes in the background; saveActiveConnection uses commit(), which writes before returning.
 */
package cz.seltevex.callistics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import cz.seltevex.callistics.db.model.ItemState;

import java.util.Calendar;

/**
 * Acts as generic data array preference for all info that must be stored in preferences, but dont go
 * to standard preferences.
 */
public class AppProperties {

    /**
     * Used as the file name for every read and write in this class, not as a key inside it.
     */
    private static String openCallKey = "prop_opencall";
    private static String lastSyncKey = "prop_lastsynch";
    private static String permissionDialogShownKey = "prop_permission_dailog_shown";
    private static String lastSyncCallsKey = "prop_lastsynch_calls";
    private static String appReceivedKey = "prop_app_received";
    private static String appSendKey = "prop_app_send";
    private static String lastActiveConnectionTypeKey = "prop_last_active_connection_type";
    private static String lastActiveConnectionRoamingKey = "prop_last_active_connection_roaming";
    private static String dataConnectedKey = "prop_is_data_connected";
    private static String tetheringStateKey = "prop_is_tethering_state";
    private static String dataFirstInitV26Key = "prop_is_data_first_init_v26";
    private static String synchronizationPeriodKey = "prop_synchronization_period";
    private static String lastDataSyncKey = "prop_last_data_synch";
    private static String selectedMainTabKey = "prop_last_selected_main_tab_position";
    private static String osSupportedForDataKey = "prop_is_os_supported_for_data";
    private static String dialogKeyPrefix = "PROP_DIALOG_KEY";
    private static String callDuplicatesFixKey = "PROP_CALL_DUPLICATES_FIX110615";
    private static String lastDataSyncWifiKey = "prop_last_data_sync_wifi";
    private static String lastDataSyncMobileKey = "prop_last_data_synch_mobile";

    /**
     * Rebuilds the state saved by saveActiveConnection; with nothing saved, the status is -1 and
     * the roaming flag is false.
     */
    public static ItemState getActiveConnection(Context context) {
        ItemState state = new ItemState();

        state.setStatus(context.getSharedPreferences(openCallKey, Context.MODE_PRIVATE).getInt(lastActiveConnectionTypeKey, -1));
        state.setFlag(context.getSharedPreferences(openCallKey, Context.MODE_PRIVATE).getBoolean(lastActiveConnectionRoamingKey, false));

        return state;
    }

    /**
     * Synchronization.syncSms reads this as the lower bound of its SMS query; it is 0 until first
     * set.
     */
    public static Long getLastSyncTime() {
        Context context = CallisticsApplication.getAppContext();

        return context.getSharedPreferences(openCallKey,
                Context.MODE_PRIVATE).getLong(lastSyncKey, 0);
    }

    /**
     * Picks the per-type key for mobile or Wi-Fi; any other type returns 0 without reading
     * anything.
     */
    public static Long getLastDataSyncByType(Context context, int type) {
        String key;

        if (type == ConnectivityManager.TYPE_MOBILE) {
            key = lastDataSyncMobileKey;

        } else if (type == ConnectivityManager.TYPE_WIFI) {
            key = lastDataSyncWifiKey;
        } else {
            return 0l;
        }

        // -1 marks a per-type value that was never saved, since saveLastDataSyncs may store only
        // one of the two.
        long value = context.getSharedPreferences(openCallKey, Context.MODE_PRIVATE).getLong(key, -1);

        // Falls back to the general last data sync, which itself defaults to 0. Example: with no
        // Wi-Fi key stored and a general value of 5000, the result is 5000.
        if (value == -1) {
            return getLastDataSync(context);
        } else {
            return value;
        }
    }

    public static void setTetheringState(int state) {
        CallisticsApplication.getAppContext().getSharedPreferences(openCallKey,
                Context.MODE_PRIVATE).edit().putInt(tetheringStateKey, state).apply();
    }

    public static void setV23DataUpdateTime(Context context, long time) {
        context.getSharedPreferences(openCallKey,
                Context.MODE_PRIVATE).edit().putLong("PROP_V23_DATA_UPDATE_TIME", time).apply();
    }

    /**
     * The WiMAX mapping changes the caller's ItemState object in place.
     */
    public static void saveActiveConnection(Context context, ItemState state) {
        // WiMAX is stored as Wi-Fi, so getActiveConnection never returns TYPE_WIMAX.
        if (state.getStatus() == ConnectivityManager.TYPE_WIMAX) {
            state.setStatus(ConnectivityManager.TYPE_WIFI);
        }
        Log.e("TEST", "active connection: " + state.getStatus());
        // Each commit() finishes writing before it returns, the type first and then the roaming
        // flag in a second edit.
        context.getSharedPreferences(openCallKey, Context.MODE_PRIVATE).edit().putInt(lastActiveConnectionTypeKey, state.getStatus()).commit();
        context.getSharedPreferences(openCallKey, Context.MODE_PRIVATE).edit().putBoolean(lastActiveConnectionRoamingKey, state.isFlag()).commit();
    }

    public static void setLastSyncTime(Long timeLastSync, Context context) {
        context.getSharedPreferences(openCallKey,
                Context.MODE_PRIVATE).edit().putLong(lastSyncKey, timeLastSync).apply();
    }

    /**
     * A null argument leaves that type's stored value unchanged, so one type can be updated alone.
     */
    public static void saveLastDataSyncs(Long wifi, Long mobile, Context context) {
        if (wifi != null) {
            context.getSharedPreferences(openCallKey,
                    Context.MODE_PRIVATE).edit().putLong(lastDataSyncWifiKey, wifi).apply();
        }

        if (mobile != null) {
            context.getSharedPreferences(openCallKey,
                    Context.MODE_PRIVATE).edit().putLong(lastDataSyncMobileKey, mobile).apply();
        }
    }

    public static void setDataConnected(boolean value, Context context) {
        context.getSharedPreferences(openCallKey,
                Context.MODE_PRIVATE).edit().putBoolean(dataConnectedKey, value).apply();
    }

    /**
     * Defaults to true, so a dialog counts as shown until clearDialogShown writes false for it.
     * The key is dialogKeyPrefix followed by the dialog name.
     */
    public static boolean isDialogShown(String dialog) {
        return CallisticsApplication.getAppContext().getSharedPreferences(openCallKey,
                Context.MODE_PRIVATE).getBoolean(dialogKeyPrefix + dialog, true);
    }

    /**
     * Mark used by Synchronization.syncCalls; 0 means no mark, and readCallList then starts after
     * the latest stored call.
     */
    public static Long getLastSyncCalls() {
        Context context = CallisticsApplication.getAppContext();
        return context.getSharedPreferences(openCallKey,
                Context.MODE_PRIVATE).getLong(lastSyncCallsKey, 0);
    }

    public static void setSelectedMainTab(int selectedMainTab) {
        CallisticsApplication.getAppContext().getSharedPreferences(openCallKey,
                Context.MODE_PRIVATE).edit().putInt(selectedMainTabKey, selectedMainTab).apply();
    }

    public static void setLastSyncCalls(Long timeLastSync, Context context) {
        context.getSharedPreferences(openCallKey,
                Context.MODE_PRIVATE).edit().putLong(lastSyncCallsKey, timeLastSync).apply();
    }

    public static void clearDialogShown(String dialog) {
        CallisticsApplication.getAppContext().getSharedPreferences(openCallKey, Context.MODE_PRIVATE).edit().putBoolean(dialogKeyPrefix + dialog, false).apply();
    }

    public static void setFirstInitV26Done(boolean value, Context context) {
        context.getSharedPreferences(openCallKey, Context.MODE_PRIVATE).edit().putBoolean(dataFirstInitV26Key, value).apply();
    }

    public static boolean isDataConnected(Context context) {
        return context.getSharedPreferences(openCallKey,
                Context.MODE_PRIVATE).getBoolean(dataConnectedKey, false);
    }

    /**
     * Defaults to 120 when never set, the same value setSynchronizationPeriod stores for true.
     */
    public static int getSynchronizationPeriod(Context context) {
        return context.getSharedPreferences(openCallKey, Context.MODE_PRIVATE).getInt(synchronizationPeriodKey, 120);
    }

    public static void setLastDataSync(Long period, Context context) {
        context.getSharedPreferences(openCallKey,
                Context.MODE_PRIVATE).edit().putLong(lastDataSyncKey, period).apply();
    }

    /**
     * Sets synchronization period: 120 when {@code twoHours} is true, otherwise 400.
     *
     * @param twoHours selects the shorter period
     */
    public static void setSynchronizationPeriod(boolean twoHours, Context context) {
        int value = twoHours ? 120 : 400;

        context.getSharedPreferences(openCallKey, Context.MODE_PRIVATE).edit().putInt(synchronizationPeriodKey, value).apply();
    }

    public static boolean isFirstInitV26Done() {
        return CallisticsApplication.getAppContext().getSharedPreferences(openCallKey, Context.MODE_PRIVATE).getBoolean(dataFirstInitV26Key, false);
    }

    /**
     * Defaults to -1 when no tethering state was saved.
     */
    public static int getTetheringState() {
        return CallisticsApplication.getAppContext().getSharedPreferences(openCallKey,
                Context.MODE_PRIVATE).getInt(tetheringStateKey, -1);
    }

    public static Long getLastDataSync(Context context) {
        return context.getSharedPreferences(openCallKey,
                Context.MODE_PRIVATE).getLong(lastDataSyncKey, 0);
    }

    public static void setOsSupportedForData(boolean value, Context context) {
        context.getSharedPreferences(openCallKey, Context.MODE_PRIVATE).edit().putBoolean(osSupportedForDataKey, value).apply();
    }

    /**
     * Defaults to position 1 when no tab was saved.
     */
    public static int getSelectedMainTab(Context context) {
        return context.getSharedPreferences(openCallKey, Context.MODE_PRIVATE).getInt(selectedMainTabKey, 1);
    }

    /**
     * Defaults to true until setOsSupportedForData stores false.
     */
    public static boolean isOsSupportedForData(Context context) {
        return context.getSharedPreferences(openCallKey, Context.MODE_PRIVATE).getBoolean(osSupportedForDataKey, true);
    }

    /**
     * Writes the current time only when no value exists yet (-1), so repeated calls keep the first
     * time. setV23DataUpdateTime, in contrast, always overwrites it.
     */
    public static void initV23DataUpdateTime(Context context) {
        if (getV23DataUpdateTime(context) == -1) {
            context.getSharedPreferences(openCallKey, Context.MODE_PRIVATE).edit().putLong("PROP_V23_DATA_UPDATE_TIME", Calendar.getInstance().getTimeInMillis()).apply();
        }
    }

    public static long getV23DataUpdateTime(Context context) {
        return context.getSharedPreferences(openCallKey, Context.MODE_PRIVATE).getLong("PROP_V23_DATA_UPDATE_TIME", -1);
    }

    /**
     * Reads the current count, 0 if absent, and stores it plus one; the pre-increment makes the
     * stored value the new one, so 2 becomes 3.
     */
    public static void incrementDbCrashedCount(Context context) {
        int count = getDbCrashedCount(context);

        context.getSharedPreferences(openCallKey, Context.MODE_PRIVATE).edit().putInt("PROP_DB_CRASHED_COUNT", ++count).apply();
    }

    public static int getDbCrashedCount(Context context) {
        return context.getSharedPreferences(openCallKey, Context.MODE_PRIVATE).getInt("PROP_DB_CRASHED_COUNT", 0);
    }
}
