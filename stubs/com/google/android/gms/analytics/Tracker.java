package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for an analytics tracker: keeps the screen name and the hits it is given, sends none.
 */
public class Tracker {

    private final String trackingId;
    private String screenName;
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /** setScreenName */
    public void a(String screenName) {
        this.screenName = screenName;
    }

    /** send */
    public void a(Map<String, String> hit) {
        Map<String, String> copy = new HashMap<>(hit);
        copy.put("&cd", screenName);
        hits.add(copy);
    }
}
