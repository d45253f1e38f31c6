/*
 * Turns each sync alarm broadcast into wakeful work for DataSynchronizationService, so the device
 * stays awake while the work is handed over.
 */
package cz.seltevex.callistics.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.commonsware.cwac.wakeful.WakefulIntentService;

/**
 * Receives the sync alarm that DataMonitor.scheduleAlarm sets and starts the synchronization
 * service under a wake lock.
 */
public class SynchDataListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The receiver does no work of its own on the main thread; everything runs in the service.
        WakefulIntentService.sendWakefulWork(context, DataSynchronizationService.class);
    }
}
