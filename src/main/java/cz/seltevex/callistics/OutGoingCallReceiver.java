/*
 * Reacts to phone-state broadcasts, but does work only when the state extra reports idle. It
 * waits, loads the latest stored summary and compares it with the record held by CallRecordStore;
 * if they differ, it saves the held record with the current roaming flag. It then refreshes
 * CallRecordStore, sets the shared AppFlags.callLogChanged flag and asks CallSyncHelper to sync
 * SMS records. Call records are also synced when the held record is an outgoing call with a
 * non-zero duration. The sleep and all database work block onReceive until they finish.
 */
package cz.seltevex.callistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.util.Log;

import cz.seltevex.callistics.data.CallRecordLoader;
import cz.seltevex.callistics.data.type.RecordType;
import cz.seltevex.callistics.util.CallSyncHelper;
import cz.seltevex.callistics.model.CallRecord;
import cz.seltevex.callistics.model.CallSummary;
import cz.seltevex.callistics.model.greendao.DaoProvider;
import cz.seltevex.callistics.model.greendao.generated.DaoSession;

/**
 * @brief Receives phone state changes and updates the stored call records once the phone is idle again.
 */
public class OutGoingCallReceiver extends BroadcastReceiver {


	/**
	 * @brief This method is called when related BroadcastIntent arrived.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

        if (intent != null) {
            // The extra is checked for null before equals is called on it, so a broadcast without
            // a state is ignored.
            if (intent.getStringExtra(TelephonyManager.EXTRA_STATE) != null) {
                if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_IDLE)) {

                    // Blocks the receiving thread for 2000 ms before any database read.
                    SystemClock.sleep(2000);

                    DaoSession daoSession = DaoProvider.get(context.getApplicationContext());

                    Log.d(OutGoingCallReceiver.class.getSimpleName(), intent.toString());

                    // Search and update call log database.
                    final CallRecord current = CallRecordStore.getCurrent();

                    CallRecordLoader recLoader = new CallRecordLoader(daoSession, context);
                    CallSummary summary = recLoader.load();
                    // With no stored summary, a placeholder with id 0 lets the comparison below
                    // still run, so a held record with any other id gets stored.
                    if (summary == null) {
                        summary = new CallRecord();
                        summary.setId(0L);
                    }
                    // With no held record, nothing is stored, but the refresh and SMS sync below
                    // still run.
                    if (current != null && summary.getId() != current.getId()) {

                        final TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        // Roaming is read when the phone goes idle, not when the call started.
                        final boolean roaming = telManager.isNetworkRoaming();
                        current.setRoaming(roaming);

                        CallRecordLoader.store(daoSession, current);
                        // Only records with a non-zero sync id are pushed to sync individually.
                        if (current.getSyncId() != 0) {
                            CallSyncHelper.syncRecord(daoSession,current);
                        }

                    }

                    // Runs on every idle broadcast, whether or not a record was stored above.
                    CallRecordStore.update(daoSession);
                    AppFlags.callLogChanged = true;

                    // Outgoing calls with a non-zero duration are also handed on as calls.
                    boolean isSync = false;
                    // The default of 1 never takes effect on its own: with no held record, isSync
                    // stays false and call sync is skipped.
                    long duration = 1;
                    if(current!=null) {
                        isSync = (current.getType() == CallLog.Calls.OUTGOING_TYPE);
                        duration = current.getDuration();
                    }
                    // For example, an outgoing call of duration 0 skips call sync, and an incoming
                    // call of any duration also skips it.
                    if (isSync && duration !=0) {
                        CallSyncHelper.syncType(daoSession,context, RecordType.CALL);
                    }
                    CallSyncHelper.syncType(daoSession,context, RecordType.SMS);
                }
            }
        }
    }
}
