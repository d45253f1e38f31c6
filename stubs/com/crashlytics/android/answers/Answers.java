package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Crashlytics Answers: keeps the events logged in this process, sends none.
 */
public class Answers {

    private static final Answers INSTANCE = new Answers();
    private final List<CustomEvent> events = new ArrayList<>();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        events.add(event);
    }
}
