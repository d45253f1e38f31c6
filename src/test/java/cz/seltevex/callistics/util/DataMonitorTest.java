/*
 * Checks the data monitor's path on a connectivity change. With traffic counters set in
 * ShadowTrafficStats, the broadcast must store the byte baselines and a received-usage row for the
 * app's own uid. It must also schedule an alarm whose firing starts DataSynchronizationService.
 */
package cz.seltevex.callistics.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import cz.seltevex.callistics.DataTotals;
import cz.seltevex.callistics.calls.CallDao;
import cz.seltevex.callistics.data.DataSynchronizationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTrafficStats;

/** The data monitor before Android 6 (job 19), started by the manifest's DataMonitorReceiver. */
@RunWith(RobolectricTestRunner.class)
public class DataMonitorTest {

    @Test
    public void connectivityChangeKeepsTheBaselinesAndSetsTheSyncAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        // Async tasks run inline on the calling thread, so the receiver's background work is done
        // by the time the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowTrafficStats.setMobileRxBytes(3000);
        ShadowTrafficStats.setTotalTxBytes(900);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // Mobile received 3000 is read back for sim 0, and total sent 900 for sim 1; the test pins
        // which counter lands in which slot.
        assertEquals(3000, DataTotals.getReceivedTotalForSim(0));
        assertEquals(900, DataTotals.getSentTotalForSim(1));
        // A received row keyed by the app's own uid must exist after the broadcast.
        assertNotNull(CallDao.findReceived(app.getApplicationInfo().uid));
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Fires the next scheduled alarm by hand; its intent must start the sync service.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSynchronizationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
