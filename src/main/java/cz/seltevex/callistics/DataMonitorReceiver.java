package cz.seltevex.callistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cz.seltevex.callistics.util.DataMonitor;

/**
 * Network changes before Android 6: records whether data is connected and the Wi-Fi hotspot
 * state, then counts the data used so far.
 */
public class DataMonitorReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(intent.getAction())) {
            // 13 is WifiManager.WIFI_AP_STATE_ENABLED, the state DataMonitor.saveData checks.
            AppProperties.setTetheringState(intent.getIntExtra("wifi_state", -1));
        }
        handleNetworkChange(context, true);
    }

    /**
     * @param withUpdate also store the active connection and reset the sync alarm
     */
    public static void handleNetworkChange(Context context, boolean withUpdate) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm.getActiveNetworkInfo();
        AppProperties.setDataConnected(active != null && active.isConnected(), context);
        if (DataMonitor.monitorDataUsage(context)) {
            DataMonitor.startMonitoring(withUpdate);
        }
    }
}
