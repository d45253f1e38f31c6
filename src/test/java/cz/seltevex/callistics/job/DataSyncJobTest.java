/*
 * Checks that application start-up registers a periodic job under the DATA_SYNC tag, and that
 * running that job broadcasts the data sync action. The request is looked up in JobManager and
 * executed through JobProxy.Common against a real PlatformJobService, as the platform would run
 * it. The application's sent broadcasts are then scanned for the sync intent.
 */
package cz.seltevex.callistics.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DataSyncJobTest {

    @Test
    public void appSchedulesTheQuarterHourJobAndItsRunBroadcastsTheSync() {
        Application app = RuntimeEnvironment.getApplication();
        // The test schedules nothing itself, so the single request must come from application
        // start-up.
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag("DATA_SYNC");
        assertEquals(1, requests.size());
        JobRequest request = requests.iterator().next();
        assertTrue(request.isPeriodic());
        // 15 * 60 * 1000 = 900,000 ms, a quarter hour.
        assertEquals(15 * 60 * 1000L, request.getIntervalMs());
        // The creator returns null for any tag it does not build.
        assertNull(new DataSyncJobCreator().create("OTHER"));

        // Run the job as the platform's job service does: the creator builds it for its tag
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Common is tied to the stored job id, so getPendingRequest(true, true) finds the request
        // that start-up scheduled.
        JobProxy.Common common = new JobProxy.Common(
                Robolectric.setupService(PlatformJobService.class), new JobCat("test"), request.getJobId());
        assertEquals(Job.Result.SUCCESS, common.executeJobRequest(common.getPendingRequest(true, true), null));
        shadowOf(Looper.getMainLooper()).idle();

        // The flag is or-ed over every broadcast, so other intents sent during start-up do not
        // matter and one matching action is enough.
        boolean synced = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            synced |= "cz.seltevex.callistics.ACTION_SYNC_DATA".equals(intent.getAction());
        }
        assertTrue(synced);
    }
}
