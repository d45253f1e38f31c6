package cz.seltevex.callistics.util;

import android.content.Context;

import cz.seltevex.callistics.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static String helperName = "cz.seltevex.rsi.util.DateHelper";

    /**
     * Whole days; argument order does not matter; the result is absolute and truncated.
     * 172,800,000 ms gives 2; 86,399,999 ms gives 0.
     */
    public static int timeDifference(Date newDate, Date oldDate) {
        return (int) Math.abs((newDate.getTime() - oldDate.getTime()) / 86400000);
    }

    public static String formatPeriod(Date date, Context context) {
        SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.date_format_period), Locale.getDefault());
        return sdf.format(date);
    }

    public static Date toDate(long timestamp) {
        return startOfDay(new Date(timestamp));
    }

    /**
     * Uses the default time zone, so the same instant can map to different days on different
     * devices.
     */
    public static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }

    /**
     * Returns year of the specified date
     *
     * @param date date
     * @return year as an integer
     */
    public static int getYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Formats time durations (in seconds) to "x min y s" format, or "y s" below one minute
     */
    public static String formatDuration(long duration) {
        // Input is seconds: 125 gives "2 min 5 s", 59 gives "59 s". Formatting uses the default
        // locale.
        long minutes = duration / 60;
        long seconds = duration % 60;

        if (minutes <= 0) {
            return String.format("%d s", seconds);
        } else {
            return String.format("%d min %d s", minutes, seconds);
        }
    }

    public static String formatPeriodWithTime(Date date, Context context) {
        SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.date_format_period_with_time), Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * Timestamp is in seconds. Adding a calendar day keeps the local clock time, so DST days give
     * 82800 or 90000 instead of 86400.
     */
    public static long dayLengthSeconds(long timestamp) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp * 1000);
        long start = c.getTimeInMillis();
        c.add(Calendar.DATE, 1);
        long end = c.getTimeInMillis();
        return (end - start) / 1000;
    }
}
