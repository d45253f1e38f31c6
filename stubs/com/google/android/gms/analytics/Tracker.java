package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Stand-in for an analytics tracker: sends no hits.
 */
public class Tracker {

    Tracker() {
    }

    /** setScreenName */
    public void a(String screenName) {
    }

    /** send */
    public void a(Map<String, String> hit) {
    }
}
