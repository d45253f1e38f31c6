package cz.seltevex.callistics.service;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.raizlabs.android.dbflow.config.FlowManager;

import cz.seltevex.callistics.AppController;
import cz.seltevex.callistics.Synchronization;
import cz.seltevex.callistics.calls.CallDao2;
import cz.seltevex.callistics.calls.StatsManager;
import cz.seltevex.callistics.model.BaseContactData;
import cz.seltevex.callistics.model.CallContact;
import cz.seltevex.callistics.util.AppUpdater;
import cz.seltevex.callistics.util.PermissionUtils;

public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without a call state are ignored.
        if (intent == null || intent.getStringExtra(android.telephony.TelephonyManager.EXTRA_STATE) == null)
            return;
        if (intent.getStringExtra(android.telephony.TelephonyManager.EXTRA_STATE).equals(android.telephony.TelephonyManager.EXTRA_STATE_IDLE)) {
            // Holds the receiver's thread for 2 s before the last call is read. onReceive runs on
            // the main thread, so this stall happens there.
            SystemClock.sleep(2000);

            Log.d(CallReceiver.class.getSimpleName(), intent.toString());

            // Each source is read only with its permission, as in Synchronization.syncAll.
            CallContact lastCallRecord = PermissionUtils.isPermissionGranted(Manifest.permission.READ_CALL_LOG) ? Synchronization.lastDeviceCall(context) : null;

            CallDao2 repository = new CallDao2();
            BaseContactData lastSyncInfo = repository.latestCall();
            if (lastSyncInfo == null) {
                lastSyncInfo = new CallContact();
                lastSyncInfo.setTimestamp(0L);
            }

            // Stores only when the timestamp differs from the latest stored call, so a repeated
            // IDLE broadcast for the same call is not saved twice.
            if (lastCallRecord != null && lastSyncInfo.getTimestamp() != lastCallRecord.getTimestamp()) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Roaming is recorded as false when no TelephonyManager is available.
                lastCallRecord.setEnabled(telephonyManager != null ? telephonyManager.isNetworkRoaming() : false);
                FlowManager.getModelAdapter(CallContact.class).save(lastCallRecord);
            }

            AppController.newDataSynced = true;

            long duration = 1L;
            boolean outgoing = false;

            if (lastCallRecord != null) {
                // type 2 marks an outgoing call
                if (lastCallRecord.getType() == CallLog.Calls.OUTGOING_TYPE) {
                    outgoing = true;
                }
                duration = lastCallRecord.getSortKey();
            }

            // CALL sync runs only after an outgoing call with nonzero duration. SMS sync runs on
            // every IDLE state while READ_SMS is granted.
            if (outgoing && duration != 0L) {
                Synchronization.syncCalls();
                // The call just stored above is no new row for syncCalls, so its limit is checked here.
                AppUpdater.checkLimits(context, StatsManager.StatsType.CALL);
            }
            if (PermissionUtils.isPermissionGranted(Manifest.permission.READ_SMS)) {
                Synchronization.syncSms();
            }
        }
    }
}
