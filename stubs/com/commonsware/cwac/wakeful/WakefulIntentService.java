package com.commonsware.cwac.wakeful;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * Stand-in for cwac-wakeful's WakefulIntentService (com.commonsware.cwac:wakeful, not on Maven
 * Central): sendWakefulWork takes a partial wake lock and starts the service; the service runs
 * doWakefulWork on its worker thread and then releases the lock.
 */
public abstract class WakefulIntentService extends IntentService {

    private static PowerManager.WakeLock lockStatic;

    protected abstract void doWakefulWork(Intent intent);

    public WakefulIntentService(String name) {
        super(name);
        setIntentRedelivery(true);
    }

    private static synchronized PowerManager.WakeLock getLock(Context context) {
        if (lockStatic == null) {
            PowerManager mgr = (PowerManager) context.getApplicationContext()
                    .getSystemService(Context.POWER_SERVICE);
            lockStatic = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "cwac:" + WakefulIntentService.class.getName());
            lockStatic.setReferenceCounted(true);
        }
        return lockStatic;
    }

    public static void sendWakefulWork(Context context, Class<?> clsService) {
        getLock(context).acquire();
        context.startService(new Intent(context, clsService));
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        try {
            doWakefulWork(intent);
        } finally {
            PowerManager.WakeLock lock = getLock(getApplicationContext());
            if (lock.isHeld()) {
                lock.release();
            }
        }
    }
}
