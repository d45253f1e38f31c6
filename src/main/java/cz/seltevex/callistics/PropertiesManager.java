/*
 * Persists internal app state in one preferences file whose name is the value of openCallKey. That
 * state covers sync timestamps, the last active connection, tethering state, the sync period,
 * dialog-shown flags and the selected main tab. Each getter supplies its own default for a missing
 * entry: -1 for connection type and tethering, 0 for timestamps, 120 for the sync period and true
 * for OS data support. Some methods take a Context and others use
 * CallisticsApplication.getContext(); both reach the same file.
 */
package cz.seltevex.callistics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import cz.seltevex.callistics.model.Data.ConnectionInfo;

public class PropertiesManager {

    /**
     * Used as the preferences file name in every method here, not as a key inside that file.
     */
    private static String openCallKey = "prop_opencall";
    private static String lastSynchKey = "prop_lastsynch";
    private static String permissionDialogShownKey = "prop_permission_dailog_shown";
    private static String lastSynchCallsKey = "prop_lastsynch_calls";
    private static String appReceivedKey = "prop_app_received";
    private static String appSendKey = "prop_app_send";
    private static String lastActiveConnectionTypeKey = "prop_last_active_connection_type";
    private static String lastActiveConnectionRoamingKey = "prop_last_active_connection_roaming";
    private static String isDataConnectedKey = "prop_is_data_connected";
    private static String isTetheringStateKey = "prop_is_tethering_state";
    private static String isDataFirstInitV26Key = "prop_is_data_first_init_v26";
    private static String synchronizationPeriodKey = "prop_synchronization_period";
    private static String lastDataSynchKey = "prop_last_data_synch";
    private static String lastSelectedMainTabPositionKey = "prop_last_selected_main_tab_position";
    private static String isOsSupportedForDataKey = "prop_is_os_supported_for_data";
    private static String dialogKeyPrefix = "PROP_DIALOG_KEY";
    private static String callDuplicatesFixKey = "PROP_CALL_DUPLICATES_FIX110615";

    /**
     * Returns -1 until setTetheringState has stored a value.
     */
    public static int getTetheringState() {

        return CallisticsApplication.getContext().getSharedPreferences(openCallKey, 0).getInt(isTetheringStateKey, -1);
    }

    public static ConnectionInfo getConnectionInfo(Context context) {

        ConnectionInfo connectionInfo = new ConnectionInfo();
        // With nothing saved, the result has connection type -1 and roaming false.
        connectionInfo.setConnectionType(context.getSharedPreferences(openCallKey, 0).getInt(lastActiveConnectionTypeKey, -1));
        connectionInfo.setRoaming(context.getSharedPreferences(openCallKey, 0).getBoolean(lastActiveConnectionRoamingKey, false));
        return connectionInfo;
    }

    /**
     * Mutates the caller's object: a WiMAX type is rewritten to WiFi before saving, so the caller
     * also sees TYPE_WIFI afterwards. The two values are written in separate synchronous commits,
     * so a read between them can see the new type with the old roaming flag.
     */
    public static void saveConnectionInfo(Context context, ConnectionInfo connectionInfo) {
        if (connectionInfo.getConnectionType() == ConnectivityManager.TYPE_WIMAX) {
            connectionInfo.setConnectionType(ConnectivityManager.TYPE_WIFI);
        }
        Log.e("TEST", "active connection: " + connectionInfo.getConnectionType());
        context.getSharedPreferences(openCallKey, 0).edit().putInt(lastActiveConnectionTypeKey, connectionInfo.getConnectionType()).commit();
        context.getSharedPreferences(openCallKey, 0).edit().putBoolean(lastActiveConnectionRoamingKey, connectionInfo.isRoaming()).commit();
    }

    public static Long getLastSynch() {
        Context ctx = CallisticsApplication.getContext();
        return ctx.getSharedPreferences(openCallKey, 0).getLong(lastSynchKey, 0L);
    }

    public static void setLastSynch(Long timestamp, Context ctx) {
        ctx.getSharedPreferences(openCallKey, 0).edit().putLong(lastSynchKey, timestamp).apply();
    }

    public static void setTetheringState(int stateId) {
        CallisticsApplication.getContext().getSharedPreferences(openCallKey, 0).edit().putInt(isTetheringStateKey, stateId).apply();
    }

    public static void setDataConnected(boolean value, Context ctx) {
        ctx.getSharedPreferences(openCallKey, 0).edit().putBoolean(isDataConnectedKey, value).apply();
    }

    public static boolean isDataConnected(Context ctx) {
        return ctx.getSharedPreferences(openCallKey, 0).getBoolean(isDataConnectedKey, false);
    }

    // true until markDialogShown has been called for the key
    public static boolean shouldShowDialog(String dialogKey) {
        // Keys are the prefix joined directly to the dialog key, so "rate" is stored as
        // "PROP_DIALOG_KEYrate".
        return CallisticsApplication.getContext().getSharedPreferences(openCallKey, 0).getBoolean(dialogKeyPrefix + dialogKey, true);
    }

    public static Long getLastSynchCalls() {
        Context ctx = CallisticsApplication.getContext();
        return ctx.getSharedPreferences(openCallKey, 0).getLong(lastSynchCallsKey, 0L);
    }

    /**
     * Stores the value as given; getLastSelectedMainTab returns 1 until this is first called.
     */
    public static void setLastSelectedMainTab(int itemId) {
        CallisticsApplication.getContext().getSharedPreferences(openCallKey, 0).edit().putInt(lastSelectedMainTabPositionKey, itemId).apply();
    }

    public static void setLastSynchCalls(Long timestamp, Context ctx) {
        ctx.getSharedPreferences(openCallKey, 0).edit().putLong(lastSynchCallsKey, timestamp).apply();
    }

    public static void markDialogShown(String dialogKey) {
        // Writes false under the same prefixed key that shouldShowDialog reads, so both must be
        // called with identical dialog keys.
        CallisticsApplication.getContext().getSharedPreferences(openCallKey, 0).edit().putBoolean(dialogKeyPrefix + dialogKey, false).apply();
    }

    public static void setDataFirstInit(boolean value, Context ctx) {
        ctx.getSharedPreferences(openCallKey, 0).edit().putBoolean(isDataFirstInitV26Key, value).apply();
    }

    public static boolean isDataFirstInitV26() {
        // Defaults to false when never set, unlike isOsSupportedForData, which defaults to true.
        return CallisticsApplication.getContext().getSharedPreferences(openCallKey, 0).getBoolean(isDataFirstInitV26Key, false);
    }

    public static int getSynchronizationPeriod(Context ctx) {
        return ctx.getSharedPreferences(openCallKey, 0).getInt(synchronizationPeriodKey, 120);
    }

    public static int getLastSelectedMainTab(Context ctx) {
        return ctx.getSharedPreferences(openCallKey, 0).getInt(lastSelectedMainTabPositionKey, 1);
    }

    public static void setLastDataSynch(Long timestamp, Context ctx) {
        ctx.getSharedPreferences(openCallKey, 0).edit().putLong(lastDataSynchKey, timestamp).apply();
    }

    public static void setOsSupportedForData(boolean value, Context ctx) {
        ctx.getSharedPreferences(openCallKey, 0).edit().putBoolean(isOsSupportedForDataKey, value).apply();
    }

    public static boolean isOsSupportedForData(Context ctx) {
        return ctx.getSharedPreferences(openCallKey, 0).getBoolean(isOsSupportedForDataKey, true);
    }

    /**
     * back false stores 10 * 40 = 400. back true stores 2 * 60 = 120, the same value
     * getSynchronizationPeriod returns when nothing is stored.
     */
    public static void setSynchronizationPeriod(boolean back, Context ctx) {
        int period;
        if (!back) {
            period = 10 * 40;
        } else {
            period = 2 * 60;
        }
        ctx.getSharedPreferences(openCallKey, 0).edit().putInt(synchronizationPeriodKey, period).apply();
    }
}
