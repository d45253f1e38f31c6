/*
 * Splits time into monthly billing cycles that start on a chosen day of the month. The walk begins
 * at the earliest SMS or call date, either overall or for the given comma-separated numbers.
 * buildCycles then steps one month per pass until the next cycle would start after now.
 */
package cz.seltevex.callistics.model;

import cz.seltevex.callistics.calls.CallDao2;
import cz.seltevex.callistics.calls.DbSmsDataSource;
import cz.seltevex.callistics.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class BillingCycles {

    private static int dayOfMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Returns the earlier of the first SMS date and the first call date, and the SMS date on a
     * tie; startDateFor makes the same choice for one number.
     */
    private static Date defaultStartDate() {
        Date dbFirst = new DbSmsDataSource().firstSmsDate();

        Date callFirst = new CallDao2().firstCallDate();

        return dbFirst.getTime() > callFirst.getTime() ? callFirst : dbFirst;
    }

    private static Date startDateFor(String numbers) {
        Date dbFirst = new DbSmsDataSource().firstSmsDateFor(numbers);

        Date callFirst = new CallDao2().firstCallDateFor(numbers);

        return dbFirst.getTime() > callFirst.getTime() ? callFirst : dbFirst;
    }

    public static List<DateRange> listCycles(Integer day) {
    	return listCyclesFor(day, null);
	}
	
    public static List<DateRange> listCyclesFor(Integer day, String numbers) {
        return buildCycles(day, numbers, false);
    }

    /**
     * Each range runs from a cycle start to one second before the next start. The do-while runs at
     * least once, so the list is never empty.
     */
    public static List<DateRange> buildCycles(Integer day, String numbers, boolean firstOnly) {
        List<DateRange> cycles = new ArrayList<>();
        Date minTouchedDate = new Date();
    	Date touchedDate = new Date();

        // Numbers are split on commas and the earliest start of day among them wins; if none is
        // before now, the walk starts at the current instant.
        if(numbers != null) {
            String[] splitNumbers = numbers.split(",");
            for(int i = 0; i < splitNumbers.length; i++) {
                Date start = startDateFor(splitNumbers[i]);
                Date date = DateUtils.startOfDay(start);
                if(date.getTime() < minTouchedDate.getTime()) {
                    minTouchedDate = date;
                }
            }
            touchedDate = minTouchedDate;
        } else {
            touchedDate = DateUtils.startOfDay(defaultStartDate());
        }

        Calendar calendar = Calendar.getInstance();
    	Date today = new Date();

        boolean first = true;

    	do {
    		calendar.setTime(touchedDate);

            // Only on the first pass, and only if day is past the first data day of month, the
            // first cycle starts a month back. Example: day 15, data from Mar 3, today May 20
            // gives Feb 15 to Mar 14 23:59:59, Mar 15 to Apr 14, Apr 15 to May 14, and May 15 to
            // Jun 14. The loop then stops because Jun 15 is after now.
            if(day > dayOfMonth(touchedDate) && first) {
            	calendar.add(Calendar.MONTH, -1);
            }
            // Day 29, 30 or 31 in a shorter month falls on that month's last day.
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));

            DateRange dr = new DateRange();
            dr.setStart(calendar.getTime());

    		calendar.add(Calendar.MONTH, 1);
            // Clamping again lets a short month recover: day 31 from Jan 31 makes Feb 28 the next
            // start, and that pass then ends one second before Mar 31.
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
            // The second is added back just below, so the next pass starts exactly one second
            // after this range ends.
            calendar.add(Calendar.SECOND, -1);
            dr.setEnd(calendar.getTime());
            calendar.add(Calendar.SECOND, 1);
            touchedDate = calendar.getTime();

    		cycles.add(dr);

            first = false;
    	} while(calendar.getTime().getTime() <= today.getTime());

        // DateRange orders by start descending, so index 0 holds the newest cycle, which
        // firstCycle returns.
        Collections.sort(cycles);
	    return cycles;
    }

    public static DateRange firstCycle(Integer day, String numbers) {
        List<DateRange> cycles = buildCycles(day, numbers, true);
        return cycles != null && cycles.size() > 0 ? cycles.get(0) : null;
    }

}
