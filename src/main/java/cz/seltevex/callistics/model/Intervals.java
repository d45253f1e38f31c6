/*
 * Splits the time since the earliest stored call or SMS into monthly periods that each start on a
 * chosen day of the month, ending with the period whose end passes now, and returns them newest
 * first. Activity can be limited to a comma-separated list of numbers. Example: earliest activity
 * 3 Mar, day 20, now 5 Jun gives periods starting 20 May, 20 Apr, 20 Mar and 20 Feb, each ending
 * one second before the next period starts.
 */
package cz.seltevex.callistics.model;

import cz.seltevex.callistics.datasource.CallsDataSource;
import cz.seltevex.callistics.datasource.SMSDataSource;
import cz.seltevex.callistics.model.greendao.generated.DaoSession;
import cz.seltevex.callistics.util.DateHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Intervals {


    private static int dayOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DATE);
    }

    private static Date findEarliestDate(DaoSession daoSession) {
        Date smsDate = new SMSDataSource(daoSession).getFirstSmsDate();
        Date callDate = new CallsDataSource(daoSession).getFirstCallDate();
        // On equal times the SMS date is returned.
        return smsDate.getTime() <= callDate.getTime() ? smsDate : callDate;
    }

    private static Date findEarliestDate(DaoSession daoSession, String number) {
        Date smsDate = new SMSDataSource(daoSession).getFirstSmsDateByNumber(number);
        Date callDate = new CallsDataSource(daoSession).getFirstCallDateByNumber(number);
        return smsDate.getTime() <= callDate.getTime() ? smsDate : callDate;
    }

    public static List getIntervals(DaoSession daoSession, Integer day) {

        return getIntervals(daoSession, day, null);
    }

    public static List getIntervals(DaoSession daoSession, Integer day, String numbers) {
        return getIntervals(daoSession, day, numbers, false);
    }

    public static List getIntervals(DaoSession daoSession, Integer day, String numbers,
            boolean getFirst) {
        List intervals = new ArrayList<Interval>();
        // now stays fixed. It is where the loop stops.
        Date now = new Date();
        Date current = new Date();

        if (numbers != null) {
            String[] numbersArray = numbers.split(",");

            for (int i = 0; i < numbersArray.length; i++) {
                String number = numbersArray[i];

                Date earliestDate = findEarliestDate(daoSession, number);
                Date dayStart = DateHelper.startOfDay(earliestDate);
                // A number's start of day is taken only when it is earlier than current, which
                // begins at now, so the loop ends with the earliest start across all the numbers.
                if (dayStart.getTime() < current.getTime()) {
                    current = dayStart;
                }

            }
        } else {
            Date earliestDate = findEarliestDate(daoSession);
            current = DateHelper.startOfDay(earliestDate);
        }

        Calendar calendar = Calendar.getInstance();
        Boolean first = true;
        // Each pass builds one period and moves current to the next start. The loop stops after
        // the first period whose next start lies after now, so the list always holds at least one
        // period. day is unboxed in Math.min and must be non-null.
        while (true) {

            calendar.setTime(current);
            // On the first pass only, a day later than the earliest activity's day of month steps
            // back one month. Example: earliest 3 Mar, today 5 Jun, day 20 gives a first start of
            // 20 Feb.
            if (Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                    > Intervals.dayOfMonth(current) && first) {
                calendar.add(Calendar.MONTH, -1);
            }
            // Day 29, 30 or 31 in a shorter month falls on that month's last day.
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));

            Interval interval = new Interval();
            interval.setStart(calendar.getTime());
            calendar.add(Calendar.MONTH, 1);
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
            // Stepping back one second ends each period just before the next one starts. Example:
            // day 31 with a start of 31 Jan ends one second before 28 Feb, and the next period
            // starts on 28 Feb.
            calendar.add(Calendar.SECOND, -1);
            interval.setEnd(calendar.getTime());
            calendar.add(Calendar.SECOND, 1);
            current = calendar.getTime();

            intervals.add(interval);

            if (calendar.getTime().getTime() > now.getTime()) {
                break;
            }
            first = false;
        }

        // Interval sorts by descending start, so index 0 is the newest period.
        Collections.sort(intervals);
        return intervals;
    }

    public static Interval getFirstInterval(DaoSession daoSession, Integer day, String numbers) {

        // Returns the element at index 0, which is the period with the latest start, the one
        // reaching past now.
        List<Interval> intervals = getIntervals(daoSession, day, numbers, true);

        if (intervals != null && intervals.size() > 0) {
            return intervals.get(0);
        }

        return null;
    }
}
