package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Google Analytics: hands out trackers; nothing is reported anywhere.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    /** getInstance */
    public static synchronized GoogleAnalytics a(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** newTracker */
    public Tracker a(String trackingId) {
        return new Tracker();
    }

    /** reportActivityStart */
    public void a(Activity activity) {
    }

    /** reportActivityStop */
    public void c(Activity activity) {
    }
}
