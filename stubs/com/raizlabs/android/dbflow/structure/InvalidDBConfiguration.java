package com.raizlabs.android.dbflow.structure;

/**
 * Stand-in for DBFlow's InvalidDBConfiguration (DBFlow is not served): thrown when a table or
 * database is asked for before FlowManager knows it.
 */
public class InvalidDBConfiguration extends RuntimeException {

    public InvalidDBConfiguration(String message) {
        super(message);
    }
}
