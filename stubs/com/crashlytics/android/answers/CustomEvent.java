package com.crashlytics.android.answers;

/**
 * Stand-in for a Crashlytics Answers custom event: a named event that takes attributes; nothing
 * is sent, so nothing is kept.
 */
public class CustomEvent {

    public CustomEvent(String name) {
    }

    /**
     * Keeps nothing, where Answers stores the attribute on the event.
     */
    public CustomEvent putCustomAttribute(String key, Number value) {
        return this;
    }
}
