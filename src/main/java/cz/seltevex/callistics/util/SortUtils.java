/*
 * Holds comparators for record lists. The one here orders records by their timestamp, ascending.
 */
package cz.seltevex.callistics.util;

import cz.seltevex.callistics.model.BaseContactData;

import java.util.Comparator;

/**
 * Orders for record lists (util/CsvExporter writes its rows in RecordComparator order).
 */
public class SortUtils {

    /**
     * Oldest record first.
     */
    public static class RecordComparator implements Comparator<BaseContactData> {
        @Override
        public int compare(BaseContactData first, BaseContactData second) {
            // Long.compare cannot overflow, unlike subtracting two timestamps and casting the
            // result to int. Equal timestamps compare as 0, so a stable sort keeps their order.
            return Long.compare(first.getTimestamp(), second.getTimestamp());
        }
    }
}
