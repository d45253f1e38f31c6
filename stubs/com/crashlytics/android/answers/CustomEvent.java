package com.crashlytics.android.answers;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Crashlytics Answers custom event: a name with attributes.
 */
public class CustomEvent {

    final String name;
    final Map<String, Object> attributes = new HashMap<>();

    public CustomEvent(String name) {
        this.name = name;
    }

    public CustomEvent putCustomAttribute(String key, Number value) {
        attributes.put(key, value);
        return this;
    }
}
