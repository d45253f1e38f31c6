/*
 * Maps job tags to jobs for the job manager; "DATA_SYNC" is the only tag it knows.
 */
package cz.seltevex.callistics.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class DataSyncJobCreator implements JobCreator {

    static final String TAG_DATA_SYNC = "DATA_SYNC";

    @Override
    public Job create(String tag) {
        switch (tag) {
            case TAG_DATA_SYNC:
                return new DataSyncJob();
            default:
                // Returning null tells the job manager that this creator does not handle the tag.
                return null;
        }
    }

    /**
     * Schedules rather than runs: the sync tag re-registers the periodic request and returns true,
     * and any other tag returns false.
     */
    public boolean runJob(String tag) {
        switch (tag) {
            case TAG_DATA_SYNC:
                DataSyncJob.scheduleSync();
                return true;
            default:
                return false;
        }
    }

}
