package com.crashlytics.android.answers;

/**
 * Stand-in for Crashlytics Answers: takes the events logged and sends none.
 */
public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    /**
     * Drops the event, where Answers would send it.
     */
    public void logCustom(CustomEvent event) {
    }
}
