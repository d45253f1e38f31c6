/*
 * Kinds of statistics a DataManager serves; changePeriod builds a source only for CALL, SMS and
 * DATA.
 */
package cz.seltevex.callistics.datasource;

public enum DataManager$Type {
    CALL,
    SMS,
    DATA,
    NONE,
    SUMMARY
}
