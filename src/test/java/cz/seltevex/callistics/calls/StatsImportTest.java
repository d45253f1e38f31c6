/*
 * Writes a fixed call log and SMS store through the content resolver, imports them with
 * Synchronization.syncAll and checks the figures StatsManager, the data sources and BillingCycles
 * derive from them. setUp puts most records in the month before the current one and two calls in
 * the current month, then takes the two newest cycles for billing day 1. totals reads the previous
 * cycle's per-number values, and pref writes the string preferences whose effect on those values
 * the tests check. The later tests add records and import again on top of this data.
 */
package cz.seltevex.callistics.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import cz.seltevex.callistics.AppProperties;
import cz.seltevex.callistics.PhoneLog;
import cz.seltevex.callistics.Synchronization;
import cz.seltevex.callistics.model.BaseContactData;
import cz.seltevex.callistics.model.BillingCycles;
import cz.seltevex.callistics.model.DateRange;
import cz.seltevex.callistics.util.DateUtils;
import cz.seltevex.callistics.util.SimUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.TreeMap;
import java.util.List;
import java.util.Map;

/** The call log and SMS import and the statistics StatsManager reports from it. */
@RunWith(RobolectricTestRunner.class)
public class StatsImportTest {

    private static final long HOUR = 3600000L, DAY = 24 * HOUR;
    /**
     * A is formatted and carries a name, B is bare and nameless; both end up keyed by nine digits,
     * and only A can be found by name.
     */
    private static final String A = "+420 111 222 333", B = "777888999";
    private Application app;
    private DateRange previous, current;

    /**
     * Columns both logs share; type uses the standard codes, and sim_id is the SIM the SIM
     * preferences filter on.
     */
    private static ContentValues row(int type, long date, int sim) {
        ContentValues v = new ContentValues();
        v.put("type", type);
        v.put("date", date);
        v.put("sim_id", sim);
        return v;
    }

    private void call(String number, int type, long duration, int sim, long date) {
        ContentValues v = row(type, date, sim);
        v.put("number", number);
        v.put("name", number.equals(A) ? "Ann Lee" : null);
        v.put("duration", duration);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
    }

    private void sms(String number, int type, String body, int sim, long date) {
        ContentValues v = row(type, date, sim);
        v.put("address", number);
        v.put("person", number.equals(A) ? "Ann Lee" : null);
        v.put("body", body);
        app.getContentResolver().insert(Uri.parse("content://sms/"), v);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_SMS);
        ReflectionHelpers.setStaticField(SimUtil.class, "callSimColumn", null);
        PhoneLog.install();
        // start is the first of this month at midnight, p the first of last month; on 15 March
        // they are 1 March and 1 February, so p plus one to four days lies in the previous cycle
        // and start plus one or two hours in the current one.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        long start = DateUtils.startOfDay(c.getTime()).getTime();
        c.setTimeInMillis(start);
        c.add(Calendar.MONTH, -1);
        long p = c.getTimeInMillis();
        // Two SIMs, two billing cycles (first day 1), incoming (1), outgoing (2) and missed (3).
        call(A, 2, 61, 1, p + DAY);
        call(A, 1, 30, 2, p + 2 * DAY);
        call(B, 2, 100, 2, p + 3 * DAY);
        call(B, 3, 0, 1, p + 4 * DAY);
        call(A, 2, 50, 1, start + HOUR);
        call(B, 3, 0, 1, start + 2 * HOUR);
        sms(A, 1, "hi", 1, p + DAY);
        // 161 letters, one past a single SMS, so this message counts as two and A's SMS total is 1
        // + 2 = 3.
        sms(A, 2, new String(new char[161]).replace('\0', 'a'), 2, p + 2 * DAY);
        sms(B, 2, "ok", 1, p + 3 * DAY);
        Synchronization.syncAll();
        // Cycles come newest first, so index 0 is the current one and index 1 the previous.
        List<DateRange> cycles = BillingCycles.listCycles(1);
        current = cycles.get(0);
        previous = cycles.get(1);
    }

    /** Per-contact totals of the previous cycle, keyed by the 9-digit number. */
    private Map<String, Long> totals(StatsManager.StatsType type) {
        StatsManager stats = new StatsManager(type, app);
        stats.setPeriod(previous.getStart(), previous.getEnd());
        Map<String, Long> map = new TreeMap<>();
        for (BaseContactData d : stats.loadAllRecordsOrdered()) {
            map.put(d.getKey(), d.getValue());
        }
        return map;
    }

    private void pref(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, value).commit();
    }

    @Test
    public void importGivesPerContactTotalsAndStoresNothingTwice() {
        // A has 61 + 30 = 91 s and B 100 s, as the missed call adds 0.
        assertEquals("{111222333=91, 777888999=100}", totals(StatsManager.StatsType.CALL).toString());
        assertEquals("{111222333=3, 777888999=1}", totals(StatsManager.StatsType.SMS).toString());
        StatsManager stats = new StatsManager(StatsManager.StatsType.CALL, app);
        stats.setPeriod(previous.getStart(), previous.getEnd());
        // countOutgoing sums type 2, the outgoing calls.
        assertEquals(161, stats.countOutgoing());
        // Only A's 30 s call on SIM 2 is incoming.
        assertEquals(30, stats.countIncoming());

        // A second run stores nothing again: still six calls, and the SMS sum stays 4, the 1 + 2 +
        // 1 message parts.
        Synchronization.syncAll();
        assertEquals(6, new CallDao2().countAll());
        assertEquals(4, new DbSmsDataSource().sumRecords(previous.getStart(), current.getEnd()));
        // A message stored after the last run's query, dated before that run ended, comes next run.
        sms(B, 2, "late", 1, previous.getStart().getTime() + 4 * DAY);
        Synchronization.syncAll();
        // The late message is imported: 4 + 1 = 5.
        assertEquals(5, new DbSmsDataSource().sumRecords(previous.getStart(), current.getEnd()));
        // The detail finds a contact's numbers by name.
        assertEquals("111222333", new CallDao2().searchCalls(" ann ").get(0).getKey());
        assertEquals(1, new DbSmsDataSource().searchByName("Ann").size());
    }

    @Test
    public void settingsShapeTheCallFigures() {
        pref("pref_billing_increment", "60/60");
        // "60/60" rounds each call up to whole minutes: A's 61 s and 30 s give 120 + 60 = 180, B's
        // 100 s gives 120.
        assertEquals("{111222333=180, 777888999=120}", totals(StatsManager.StatsType.CALL).toString());
        pref("pref_billing_increment", "1/1");
        pref("pref_dual_sim", "sim_2");
        // Back to per-second; only SIM 2 counts, A's 30 s and B's 100 s.
        assertEquals("{111222333=30, 777888999=100}", totals(StatsManager.StatsType.CALL).toString());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_dual_sim_swap", true).commit();
        // With the swap, sim_2 counts the calls stored with sim_id 1: A's 61 s, while B's only
        // such call, the missed one, leaves no entry for B.
        assertEquals("{111222333=61}", totals(StatsManager.StatsType.CALL).toString());
    }

    @Test
    public void billingCyclesStartOnTheFirstDayAndCoverTheFirstData() {
        Calendar c = Calendar.getInstance();
        int today = c.get(Calendar.DAY_OF_MONTH);
        // Billing day is today's date capped at 28 so every month has it, or 3 when today is the
        // first; the call goes three months back to the 1st, or the 5th when today is the first.
        int day = today == 1 ? 3 : Math.min(today, 28);
        c.add(Calendar.MONTH, -3);
        c.set(Calendar.DAY_OF_MONTH, today == 1 ? 5 : 1);
        long first = c.getTimeInMillis();
        call(B, 2, 10, 1, first);
        // Clearing the stored calls and setting the last call sync to 0 makes the sync below
        // import the log again, now with the old call.
        new CallDao2().clear();
        AppProperties.setLastSyncCalls(0L, app);
        Synchronization.syncAll();

        List<DateRange> cycles = BillingCycles.listCycles(day);
        // B's cycles start with its first call, whatever its SIM.
        assertEquals(cycles, BillingCycles.listCyclesFor(day, "777888999"));
        DateRange oldest = cycles.get(cycles.size() - 1);
        assertTrue(oldest.getStart().getTime() <= first && first <= oldest.getEnd().getTime());
        assertTrue(cycles.get(0).getEnd().getTime() >= System.currentTimeMillis());
        for (int i = 0; i < cycles.size(); i++) {
            c.setTime(cycles.get(i).getStart());
            assertEquals(day, c.get(Calendar.DAY_OF_MONTH));
            assertEquals(0, c.get(Calendar.HOUR_OF_DAY));
            // Each older cycle ends one second before the next newer one starts, so the cycles
            // leave no gap.
            if (i > 0) assertEquals(cycles.get(i - 1).getStart().getTime(), cycles.get(i).getEnd().getTime() + 1000);
        }
    }

    @Test
    public void billingDay31KeepsCyclesContiguousThroughShortMonths() {
        Calendar c = Calendar.getInstance();
        // Thirteen months back makes the cycles cross February and the 30-day months.
        c.add(Calendar.MONTH, -13);
        call(B, 2, 10, 1, c.getTimeInMillis());
        new CallDao2().clear();
        AppProperties.setLastSyncCalls(0L, app);
        Synchronization.syncAll();

        List<DateRange> cycles = BillingCycles.listCycles(31);
        assertTrue(cycles.get(cycles.size() - 1).getStart().getTime() <= c.getTimeInMillis());
        for (int i = 0; i < cycles.size(); i++) {
            c.setTime(cycles.get(i).getStart());
            // Day 31 clamps to each month's last day, e.g. 28 or 29 in February and 30 in April.
            assertEquals(c.getActualMaximum(Calendar.DAY_OF_MONTH), c.get(Calendar.DAY_OF_MONTH));
            if (i > 0) assertEquals(cycles.get(i - 1).getStart().getTime(), cycles.get(i).getEnd().getTime() + 1000);
        }
    }

    @Test
    public void callEndedBroadcastStoresTheCall() {
        Intent idle = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        call(B, 2, 42, 1, current.getStart().getTime() + 3 * HOUR);
        // A broadcast without EXTRA_STATE leaves the count at setUp's six, so the new call is not
        // imported yet.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, new CallDao2().countAll());

        // Without the call log and SMS permissions neither source is read.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_SMS);
        // Dated a second ahead, after every earlier sync.
        sms(B, 2, "ok", 1, System.currentTimeMillis() + 1000);
        app.sendBroadcast(idle.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, new CallDao2().countAll());
        assertEquals(4, new DbSmsDataSource().sumRecords(previous.getStart(), current.getEnd()));
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_SMS);

        app.sendBroadcast(idle.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(Looper.getMainLooper()).idle();
        // With the permissions back, the idle broadcast imports the waiting call.
        assertEquals(7, new CallDao2().countAll());
        StatsManager stats = new StatsManager(StatsManager.StatsType.CALL, app);
        stats.setPeriod(current.getStart(), current.getEnd());
        // This cycle's outgoing calls: 50 s from setUp plus the new 42 s.
        assertEquals(92, stats.countOutgoing());
    }
}
