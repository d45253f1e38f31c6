/*
 * Drives MainActivity under Robolectric over a fake log from PhoneLog, with a billing cycle that
 * began at least three days ago. It checks the tabs, the Calls list with its free-user cap of nine
 * rows, ignoring a contact, the totals spinner, a range dragged on the graph, period changes from
 * the spinner and the range dialogs, the Summary limits, and opening a tab from a notification
 * extra. Each test launches the activity itself and reads fragments from its fragment manager,
 * idling the main looper after every action that posts work.
 */
package cz.seltevex.callistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cz.seltevex.callistics.activity.SettingsActivity;
import cz.seltevex.callistics.fragment.CallFragment;
import cz.seltevex.callistics.calls.UsageRepository;
import cz.seltevex.callistics.db.model.UsageBase;
import cz.seltevex.callistics.fragment.ChartFragment;
import cz.seltevex.callistics.fragment.FragmentArgs;
import cz.seltevex.callistics.fragment.SummaryFragment;
import cz.seltevex.callistics.model.BillingCycles;
import cz.seltevex.callistics.model.DateRange;
import cz.seltevex.callistics.util.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;
import java.util.Calendar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The main screen from the launcher over a call log of its own: 12 outgoing calls of 1..12 minutes
 * 5 hours apart, an incoming one of 20 minutes, one SMS, and a call in the cycle before.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * One hour in milliseconds. The fixture times and the graph drag are built from it.
     */
    static final long HOUR = 3600_000L;
    /**
     * JUnit makes a new instance per test, so each test's records sit at fixed offsets from its
     * own start.
     */
    final long now = System.currentTimeMillis();
    /**
     * Each test sets this before it calls tab().
     */
    MainActivity main;

    @Before
    public void fillThePhone() {
        PhoneLog.install();
        // The cycle began at least 3 days ago.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -3);
        // The cap at 28 keeps a day that every month has, and it only moves the day earlier: a
        // 31st becomes the 28th. So the cycle still began three or more days ago.
        AppPreferences.setBillingPeriodFirstDay(Math.min(28, c.get(Calendar.DAY_OF_MONTH)));
        for (int i = 1; i <= 12; i++) {
            // Call i goes to a number ending in 10 + i, lasts i minutes and lies i × 5 hours back.
            // For example, call 12 is 60 hours back and 12 minutes long.
            PhoneLog.call("+4206000000" + (10 + i), "Contact " + i, CallLog.Calls.OUTGOING_TYPE, now - i * 5 * HOUR, i * 60);
        }
        // This is the same number as call 1, so that contact totals 21 minutes: 20 incoming plus 1
        // outgoing.
        PhoneLog.call("+420600000011", "Contact 1", CallLog.Calls.INCOMING_TYPE, now - HOUR, 1200);
        // Six days back, which the tests expect to fall in the cycle before the current one.
        PhoneLog.call("+420700000001", "Old Friend", CallLog.Calls.OUTGOING_TYPE, now - 6 * 24 * HOUR, 300);
        PhoneLog.sms("+420600000011", 2, now - HOUR, "Hello");
    }

    /**
     * Returns the first attached fragment of the given type, and fails with the type as its
     * message when there is none.
     */
    private <T extends Fragment> T tab(Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type);
    }

    private static String row(ListAdapter rows, int position) {
        // Builds a fresh view for the position and joins its title and value with a space, for
        // example "Contact 12 12 min 0 s".
        View row = rows.getView(position, null, null);
        return ((TextView) row.findViewById(R.id.contactTitle)).getText() + " " + ((TextView) row.findViewById(R.id.contactValue)).getText();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherShowsTheTabsAndTheCallsOfTheCycleUpTo9FreeRows() throws Exception {
        // With Play services the banner shows, and leaves the tabs their room.
        PackageInfo playServices = new PackageInfo();
        // With a package of this name installed, the app treats Play services as present and lays
        // out the ad frame.
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        main = (MainActivity) StartApp.launch();
        String screen = StartApp.describe(main);
        assertTrue(screen, screen.contains("Tabs: Summary [Calls] SMS Data\n"));
        // 1 + 2 + … + 12 = 78 outgoing minutes. The incoming call and the older call are not
        // counted.
        assertTrue(screen, screen.contains("Outgoing calls\n78\nmin\n"));
        // 50 dp times the display density, rounded to the nearest pixel.
        assertEquals(Math.round(50 * main.getResources().getDisplayMetrics().density), main.findViewById(R.id.advertisementFrameLayout).getHeight());
        assertTrue(main.findViewById(R.id.viewPager).getHeight() > 0);
        assertEquals("Rate", main.getString(org.solnorio.AppraterResources.Strings.apprater_rate));

        ChartFragment calls = tab(CallFragment.class);
        ListAdapter rows = calls.getListAdapter();
        // 12 contacts have outgoing calls in the cycle, and a free user sees 9 of them.
        assertEquals(9, rows.getCount());
        assertEquals("Contact 12 12 min 0 s", row(rows, 0));
        // Rows run by outgoing minutes, longest first, so positions 0 to 8 are contacts 12 down to
        // 4.
        assertEquals("Contact 4 4 min 0 s", row(rows, 8));
        assertEquals(View.VISIBLE, calls.getView().findViewById(R.id.premiumRow).getVisibility());
        // 12 − 9 = 3 contacts hidden.
        assertEquals("3 more with Pro", text(calls.getView(), R.id.premiumTitleTextview));
    }

    @Test
    public void longPressIgnoresTheContact() throws Exception {
        main = (MainActivity) StartApp.launch();
        ChartFragment calls = tab(CallFragment.class);
        // The first row's view is built here to go into the context menu info.
        final View first = calls.getListAdapter().getView(0, null, null);
        calls.onContextItemSelected(new RoboMenuItem(R.id.menu_add_to_ignore_list) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                // The menu info carries that view at position 1. The assertions below expect the
                // 12-minute contact to be the one ignored.
                return new AdapterView.AdapterContextMenuInfo(first, 1, 0);
            }
        });
        idle();
        // With that contact gone, the 11-minute contact leads and 11 remain: 9 shown and 2 behind
        // the Pro row.
        assertEquals("Contact 11 11 min 0 s", row(calls.getListAdapter(), 0));
        assertEquals("2 more with Pro", text(calls.getView(), R.id.premiumTitleTextview));
        // 78 − 12 = 66 outgoing minutes are left in the summary.
        assertEquals("66 min 0 s", text(tab(SummaryFragment.class).getView().findViewById(R.id.callsRow), R.id.valueTextView));
    }

    @Test
    public void totalsSpinnerAndGraphRangeChooseTheCallsListed() throws Exception {
        main = (MainActivity) StartApp.launch();
        ChartFragment calls = tab(CallFragment.class);
        View header = calls.getView();
        Spinner totals = (Spinner) header.findViewById(R.id.totalValueSpinner);

        totals.setSelection(1);
        idle();
        // This total lists the single 20-minute incoming call.
        assertEquals(1, calls.getListAdapter().getCount());
        assertEquals("Contact 1 20 min 0 s", row(calls.getListAdapter(), 0));
        assertTrue(text(header, R.id.contactMessageTextView).endsWith("calls took 20 min 0 s."));

        totals.setSelection(2);
        idle();
        // Both directions together: 20 + 1 = 21 minutes for that contact.
        assertEquals("Contact 1 21 min 0 s", row(calls.getListAdapter(), 0));

        // Dragging across the graph from 11 hours ago to now leaves the calls of that range.
        totals.setSelection(0);
        // The totals go back to outgoing before the drag.
        idle();
        View graph = header.findViewById(R.id.graph);
        DateRange cycle = BillingCycles.listCycles(AppPreferences.getBillingPeriodFirstDay()).get(0);
        // A time maps to x linearly across the cycle: x = width × (time − start) / (end − start).
        // The drag runs from 11 hours back to now.
        float from = graph.getWidth() * (float) (now - 11 * HOUR - cycle.getStart().getTime()) / (cycle.getEnd().getTime() - cycle.getStart().getTime());
        float to = graph.getWidth() * (float) (now - cycle.getStart().getTime()) / (cycle.getEnd().getTime() - cycle.getStart().getTime());
        long t = SystemClock.uptimeMillis();
        // A down and an up event, 100 ms apart at the two x positions with y at 10, make the drag.
        graph.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 10, 0));
        graph.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 10, 0));
        idle();
        // Calls 1 and 2 lie 5 and 10 hours back, inside the 11 hours; call 3, at 15 hours, is
        // outside.
        assertEquals(2, calls.getListAdapter().getCount());
        assertEquals("Contact 2 2 min 0 s", row(calls.getListAdapter(), 0));
        assertEquals("Contact 1 1 min 0 s", row(calls.getListAdapter(), 1));

        // A period chosen in the spinner drops the graph's selection.
        ((Spinner) main.findViewById(R.id.periodSpinner)).setSelection(1);
        idle();
        totals.setSelection(2);
        idle();
        // Only the older call is listed, so the range dragged on the graph no longer limits the
        // list.
        assertEquals("Old Friend 5 min 0 s", row(calls.getListAdapter(), 0));
    }

    @Test
    public void returnFromSettingsAfterABillingDayChangeListsTheNewCycles() throws Exception {
        main = (MainActivity) StartApp.launch();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pauses the main activity by hand, as leaving it for settings would.
        instrumentation.callActivityOnPause(main);
        Robolectric.buildActivity(SettingsActivity.class).setup();
        // Gives the next day in 1..28: (day % 28) + 1 turns 28 into 1 and 5 into 6.
        int day = AppPreferences.getBillingPeriodFirstDay() % 28 + 1;
        AppPreferences.setBillingPeriodFirstDay(day);
        idle();
        // After the resume, the spinner's selected cycle must equal the first cycle for the new
        // day.
        instrumentation.callActivityOnResume(main);
        idle();
        DateRange cycle = BillingCycles.listCycles(day).get(0);
        assertEquals(cycle, ((Spinner) main.findViewById(R.id.periodSpinner)).getSelectedItem());
        String message = text(tab(CallFragment.class).getView(), R.id.contactMessageTextView);
        assertTrue(message, message.contains(DateUtils.formatPeriod(cycle.getStart(), main)));
    }

    @Test
    public void summaryShowsCallsSmsAndDataAgainstTheLimits() throws Exception {
        // Limits are switched on with thresholds of 100 call minutes, 10 SMS and 5000 for data.
        // The keys are spelled as the preferences store them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("limits_call_allow", true).putString("out_going_calls_waring", "100")
                .putBoolean("limits_sms_allow", true).putString("out_going_sms_waring", "10")
                .putBoolean("limits_data_allow", true).putString("data_waring", "5000").apply();
        // One usage row of 3 << 30 bytes, which is 3 GiB, inserted straight into the app's tables
        // before launch.
        UsageRepository.insertUsageList(Arrays.asList(usage("com.example.maps", 0, 3L << 30)));
        main = (MainActivity) StartApp.launch();
        View summary = tab(SummaryFragment.class).getView();

        View calls = summary.findViewById(R.id.callsRow);
        assertEquals("78 min 0 s", text(calls, R.id.valueTextView));
        ProgressBar bar = (ProgressBar) calls.findViewById(R.id.progressBar);
        assertEquals(100, bar.getMax());
        // 78 of the 100 minutes.
        assertEquals(78, bar.getProgress());

        View sms = summary.findViewById(R.id.smsRow);
        assertEquals("1 SMS", text(sms, R.id.valueTextView));
        assertEquals(10, ((ProgressBar) sms.findViewById(R.id.progressBar)).getMax());
        View data = summary.findViewById(R.id.dataRow);
        assertEquals("3.00 GB", text(data, R.id.valueTextView));
        assertEquals(5000, ((ProgressBar) data.findViewById(R.id.progressBar)).getMax());
        // 3 GiB = 3 × 1024 MiB = 3072 MiB, shown as 3.00 GB. The bar measures MiB against the 5000
        // limit.
        assertEquals(3072, ((ProgressBar) data.findViewById(R.id.progressBar)).getProgress());
        // The Data card's mobile row measures the same MiB, past 2 GiB too.
        View dataCard = ((android.view.ViewGroup) summary.findViewById(R.id.cardContainer)).getChildAt(2);
        // The third card is taken as the Data card, and its first content row as the mobile one.
        View mobile = ((android.view.ViewGroup) dataCard.findViewById(R.id.contentLinearLayout)).getChildAt(0);
        // 3 GiB in bytes is more than Integer.MAX_VALUE, so this row must also read 3072.
        assertEquals(3072, ((ProgressBar) mobile.findViewById(R.id.progressBar)).getProgress());
        // The billing period bar counts whole days of the cycle.
        DateRange cycle = BillingCycles.listCycles(AppPreferences.getBillingPeriodFirstDay()).get(0);
        // The cycle length in milliseconds divided by one day; a 30-day cycle gives a maximum of
        // 30.
        assertEquals((cycle.getEnd().getTime() - cycle.getStart().getTime()) / (24 * HOUR),
                ((ProgressBar) summary.findViewById(R.id.billingPeriodRow).findViewById(R.id.progressBar)).getMax());
    }

    @Test
    public void periodsFromTheListOfAllAndACustomRangeReloadTheTabs() throws Exception {
        main = (MainActivity) StartApp.launch();
        Spinner periods = (Spinner) main.findViewById(R.id.periodSpinner);

        // The last row lists all cycles and offers a custom range: the day of the old call.
        periods.setSelection(periods.getCount() - 1);
        // Choosing the last spinner row opens the list-of-all dialog under this fragment tag.
        idle();
        DialogFragment all = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_time_interval");
        ((AlertDialog) all.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Its positive button is expected to open the custom-range dialog.
        idle();
        AlertDialog custom = (AlertDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_custom_interval")).getDialog();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(now - 6 * 24 * HOUR);
        // Start and end are set to the same day, six days back, so the range covers only the old
        // call's day.
        for (int id : new int[]{R.id.startDatePicker, R.id.endDatePicker}) {
            ((DatePicker) custom.findViewById(id)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        }
        custom.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ListAdapter rows = tab(CallFragment.class).getListAdapter();
        // Only the old call lies on that day.
        assertEquals(1, rows.getCount());
        assertEquals("Old Friend 5 min 0 s", row(rows, 0));

        // Back to the current cycle from the list of all.
        periods.setSelection(periods.getCount() - 1);
        idle();
        all = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_time_interval");
        ((StickyListHeadersListView) all.getDialog().findViewById(android.R.id.list)).getWrappedList().performItemClick(null, 0, 0);
        // Item 0 of the wrapped list picks the current cycle, so the tab shows nine rows again
        // with the 12-minute contact first.
        idle();
        rows = tab(CallFragment.class).getListAdapter();
        assertEquals(9, rows.getCount());
        assertEquals("Contact 12 12 min 0 s", row(rows, 0));

        // The cycle before, straight from the spinner.
        periods.setSelection(2);
        idle();
        assertEquals("Old Friend 5 min 0 s", row(tab(CallFragment.class).getListAdapter(), 0));
    }

    /**
     * Builds a usage row for the app: type 1 and the given kind, the bytes stored through
     * setTimestamp2, and a timestamp an hour back so the row falls in the current cycle.
     */
    private static UsageBase usage(String app, int kind, long bytes) {
        UsageBase u = new UsageBase();
        u.setKey(app);
        u.setName2(app);
        u.setType(1);
        u.setKind(kind);
        u.setTimestamp2(bytes);
        u.setTimestamp(System.currentTimeMillis() - HOUR);
        return u;
    }

    @Test
    public void aLimitNotificationOpensItsTab() throws Exception {
        // The extra names SMS as the data type, so the tab layout must select position 2, the SMS
        // tab.
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(FragmentArgs.EXTRA_DATA_TYPE, "SMS")).setup().get();
        assertEquals(2, ((TabLayout) main.findViewById(R.id.tabLayout)).getSelectedTabPosition());
    }
}
