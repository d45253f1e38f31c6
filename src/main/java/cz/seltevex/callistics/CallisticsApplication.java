package cz.seltevex.callistics;

import android.app.Application;
import android.content.Context;

import com.evernote.android.job.JobManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.squareup.otto.Bus;

import cz.seltevex.callistics.job.DataSyncJob;
import cz.seltevex.callistics.job.DataSyncJobCreator;
import cz.seltevex.callistics.model.AppDatabaseHolder;
import cz.seltevex.callistics.util.NotificationHelper;

import java.util.HashMap;

/**
 * The application: keeps the application context, the event bus and the analytics trackers, and
 * schedules the background data sync.
 */
public class CallisticsApplication extends Application {

    /**
     * The trackers the screens report to.
     */
    public enum TrackerId {
        APP_TRACKER
    }

    private static Context context;
    private static final Bus bus = new Bus();
    private final HashMap<TrackerId, Tracker> trackers = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        FlowManager.init(this, new AppDatabaseHolder());
        NotificationHelper.createChannel(this, NotificationHelper.ChannelType.DEFAULT);
        // The data sync runs every 15 minutes as an android-job job
        JobManager.create(this).addJobCreator(new DataSyncJobCreator());
        DataSyncJob.scheduleSync();
    }

    public static Context getAppContext() {
        return context;
    }

    public static Bus getBus() {
        return bus;
    }

    public synchronized Tracker getTracker(TrackerId trackerId) {
        if (!trackers.containsKey(trackerId)) {
            trackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(trackerId.name()));
        }
        return trackers.get(trackerId);
    }
}
