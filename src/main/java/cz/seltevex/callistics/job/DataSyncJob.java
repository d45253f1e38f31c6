/*
 * Runs the usage sync as a periodic android-job job. scheduleSync registers the request under the
 * DATA_SYNC tag, and DataSyncJobCreator turns that tag back into this job when it fires.
 */
package cz.seltevex.callistics.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import cz.seltevex.callistics.util.UsageSync;

public class DataSyncJob extends Job {

    public static void scheduleSync() {
        // 900000 ms is a 15-minute period. setUpdateCurrent(true) replaces an existing request
        // with the same tag instead of adding a second one.
        new JobRequest.Builder(DataSyncJobCreator.TAG_DATA_SYNC)
                .setPeriodic(900000L)
                .setUpdateCurrent(true)
                .build()
                .schedule();
    }

    @Override
    protected Job.Result onRunJob(Job.Params params) {
        UsageSync.startSync(getContext().getApplicationContext());
        // SUCCESS is returned right after the sync is started, so it does not show whether the
        // sync finished.
        return Job.Result.SUCCESS;
    }

}
