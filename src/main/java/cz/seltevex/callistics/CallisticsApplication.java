package cz.seltevex.callistics;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.squareup.otto.Bus;

import cz.seltevex.callistics.model.AppDatabaseHolder;
import cz.seltevex.callistics.util.NotificationHelper;

import java.util.HashMap;

/**
 * The application: keeps the application context, the event bus and the analytics trackers.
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
    }

    public static Context getAppContext() {
        return context;
    }

    public static Bus getBus() {
        return bus;
    }

    public synchronized Tracker getTracker(TrackerId trackerId) {
        if (!trackers.containsKey(trackerId)) {
            trackers.put(trackerId, GoogleAnalytics.a((Context) this).a(trackerId.name()));
        }
        return trackers.get(trackerId);
    }
}
