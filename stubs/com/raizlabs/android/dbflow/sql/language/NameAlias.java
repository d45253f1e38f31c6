package com.raizlabs.android.dbflow.sql.language;

/**
 * Stand-in for DBFlow's NameAlias (DBFlow is not served): the plain name of a column.
 */
public class NameAlias {

    private final String name;

    public NameAlias(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
