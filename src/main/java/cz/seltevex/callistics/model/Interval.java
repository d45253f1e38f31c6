/*
 * A date range with a printable form. Sorting puts later starts first, and equality and hashing
 * use both dates. Both dates must be set before compareTo, equals or hashCode is called, since
 * each of these dereferences them.
 */
package cz.seltevex.callistics.model;

import android.content.Context;

import cz.seltevex.callistics.util.DateHelper;

import java.io.Serializable;
import java.util.Date;

public class Interval implements Serializable, Comparable {

    Date start;
    Date end;

    public Interval() {
    }

    public Interval(Date start, Date end) {
        this.start = start;
        this.end = end;
    }

    public int compareStart(Interval compared) {
        // The comparison is reversed: this starting 20 Feb against one starting 20 Mar returns a
        // positive number, so the March interval sorts first.
        return compared.start.compareTo(this.start);
    }

    public String format(boolean full, Context context) {
        String startString = DateHelper.formatPeriod(this.start, context);
        // Only in full mode does the end date get its year; the start never does. The two parts
        // are joined by an en dash with spaces.
        String endString = full
            ? DateHelper.formatPeriod(this.end, context) + " " + DateHelper.getYear(this.end)
            : DateHelper.formatPeriod(this.end, context);

        return String.format("%s \u2013 %s", startString, endString);
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    @Override
    public int compareTo(Object compared) {
        return compareStart((Interval) compared);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Interval)) return false;

        Interval interval = (Interval) o;

        if (!start.equals(interval.start)) return false;
        if (!end.equals(interval.end))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = start.hashCode();
        result = 31 * result + end.hashCode();
        return result;
    }
}
