package com.raizlabs.android.dbflow.config;

/**
 * Stand-in for DBFlow's DatabaseDefinition under its short name (DBFlow is not served).
 */
public abstract class c extends DatabaseDefinition {
}
