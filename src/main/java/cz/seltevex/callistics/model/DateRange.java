/*
 * Holds a start and end date, formats them for display and orders ranges by start, newest first.
 */
package cz.seltevex.callistics.model;

import android.content.Context;

import cz.seltevex.callistics.util.DateUtils;

import java.io.Serializable;
import java.util.Date;

public class DateRange implements Serializable, Comparable {

    private Date start;
    private Date end;

	public DateRange() {
	}

    public DateRange(Date min, Date max) {
        start = min;
        end = max;
    }

	/**
	 * The comparison is reversed: a later start sorts before an earlier one, so Collections.sort
	 * lists the newest range first.
	 */
	public int compareStartDescending(DateRange another) {
        return another.start.compareTo(start);
	}

    public String formatRange(boolean showYear, Context context) {
    	String s1 = DateUtils.formatPeriod(start, context);
    	String s2 = DateUtils.formatPeriod(end, context);
        // With showYear, the year is added after the end date only.
        if(showYear) {
            s2 += " " + DateUtils.getYear(end);
        }
        // Joins the two formatted dates with a spaced en dash.
        return String.format("%s – %s", s1, s2);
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
    public int compareTo(Object another) {
        return compareStartDescending((DateRange) another);
    }

    /**
     * Ranges are equal only when both start and end match; this range's start and end must be set,
     * or equals and hashCode throw NullPointerException.
     */
    @Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof DateRange)) return false;
		DateRange other = (DateRange) obj;
        if (!start.equals(other.start)) return false;
        if (!end.equals(other.end)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Combines the same two dates that equals compares, so equal ranges always get equal
		// hashes.
		return 31 * start.hashCode() + end.hashCode();
	}

}
