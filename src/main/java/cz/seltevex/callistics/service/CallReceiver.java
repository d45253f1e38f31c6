package cz.seltevex.callistics.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import cz.seltevex.callistics.AppState;
import cz.seltevex.callistics.c.CallRepository;
import cz.seltevex.callistics.c.EventType;
import cz.seltevex.callistics.e.CallInfo;
import cz.seltevex.callistics.e.CallRecord;
import cz.seltevex.callistics.f.CallSync;
import cz.seltevex.callistics.CallManager;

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

            CallRecord lastCallRecord = CallManager.d();

            CallRepository repository = new CallRepository();
            CallInfo lastSyncInfo = repository.c();
            if (lastSyncInfo == null) {
                lastSyncInfo = new CallRecord();
                lastSyncInfo.a(0L);
            }

            // Stores only when e() differs from the stored record, so a repeated IDLE broadcast
            // for the same call is not saved twice.
            if (lastCallRecord != null && lastSyncInfo.e() != lastCallRecord.e()) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Roaming is recorded as false when no TelephonyManager is available.
                lastCallRecord.a(telephonyManager != null ? telephonyManager.isNetworkRoaming() : false);
                CallRepository.a(lastCallRecord);
                if (lastCallRecord.n() != 0L) {
                    CallSync.a(lastCallRecord);
                }
            }

            CallManager.a();
            AppState.started = true;

            long duration = 1L;
            boolean outgoing = false;

            if (lastCallRecord != null) {
                // type 2 marks an outgoing call
                if (lastCallRecord.f() == 2) {
                    outgoing = true;
                }
                duration = lastCallRecord.h();
            }

            // CALL sync runs only after an outgoing call with nonzero h(). SMS sync runs on every
            // IDLE state.
            if (outgoing && duration != 0L) {
                CallSync.a(context, EventType.Kind.CALL);
            }
            CallSync.a(context, EventType.Kind.SMS);
        }
    }
}
