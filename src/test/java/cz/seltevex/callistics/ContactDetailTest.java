/*
 * Runs the app under Robolectric over a fake call and SMS log set up by PhoneLog. Each test opens
 * a contact's detail, either from the Calls list or from a built intent, and checks the call and
 * SMS totals, the free-user log cap, the period and number spinners and the ignore action. The
 * helpers find fragments and views by walking fragment managers after idling the main looper, so
 * each check must come after idle() once work has been posted.
 */
package cz.seltevex.callistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cz.seltevex.callistics.activity.DetailActivity;
import cz.seltevex.callistics.calls.CallDao2;
import cz.seltevex.callistics.calls.SmsRecordQueries;
import cz.seltevex.callistics.fragment.ChartFragment;
import cz.seltevex.callistics.fragment.DetailFragment;
import cz.seltevex.callistics.fragment.DetailFragment2;
import cz.seltevex.callistics.model.BaseContactData;
import cz.seltevex.callistics.model.BillingCycles;
import cz.seltevex.callistics.model.CallState;
import cz.seltevex.callistics.model.DateRange;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The contact detail, opened from the Calls tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailTest {
    /**
     * Fixed once when the class loads, so every record in a run is placed against the same
     * instant.
     */
    private static final long NOW = System.currentTimeMillis();

    @Before
    public void fillPhone() {
        // Installs the fake log before any record is added to it.
        PhoneLog.install();
        // Anna: 12 outgoing calls of a minute, 5 incoming of 90 s, 3 SMS sent and 2 received.
        for (int i = 0; i < 17; i++) {
            // For i < 12 the call gets type 2 and 60 s; the next five get type 1 and 90 s. Calls
            // are 10 minutes apart, going back from NOW.
            PhoneLog.call("+420601111111", "Anna", i < 12 ? 2 : 1, NOW - (i + 1) * 600_000L, i < 12 ? 60 : 90);
        }
        for (int i = 0; i < 5; i++) {
            // The SMS follow the same scheme: the first three are type 2 and the last two are type
            // 1.
            PhoneLog.sms("+420601111111", i < 3 ? 2 : 1, NOW - (i + 1) * 600_000L, "hi");
        }
        // A second contact, so the Calls list still has a row after the first contact is ignored.
        PhoneLog.call("+420602222222", "Bert", 2, NOW - 300_000L, 30);
        // and one 5-minute call the day before this cycle
        DateRange cycle = BillingCycles.listCycles(AppPreferences.getBillingPeriodFirstDay()).get(0);
        // 86_400_000 ms is one day. get(0) is taken as the current cycle, the one the detail
        // screen opens on.
        PhoneLog.call("+420601111111", "Anna", 2, cycle.getStart().getTime() - 86_400_000L, 300);
    }

    private static void idle() {
        // Runs every task posted to the main looper, so loaders and fragment transactions finish
        // before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Calls tab's list with its rows laid out. */
    private static ListView callsList(Activity main) {
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Page 1 of the view pager is the Calls tab, and idling lets the pager create that page's
        // fragment.
        idle();
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            // The page is matched by its simple class name and must already have a view, since a
            // page without one has no list.
            if (f.getClass().getSimpleName().equals("CallFragment") && f.getView() != null) {
                return ((ChartFragment) f).getListView();
            }
        }
        return null;
    }

    /**
     * Searches only rows that exist as list children, so the name must be in a laid-out row. The
     * result is -1 when no row matches.
     */
    private static int rowOf(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.contactTitle);
            if (title != null && name.equals(title.getText().toString())) return i;
        }
        return -1;
    }

    private static DetailFragment page(DetailActivity detail, String type) {
        // The detail's first fragment holds the per-type pages as children, and each page names
        // its type in its data_type argument.
        for (Fragment f : detail.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (type.equals(f.getArguments().getString("data_type"))) return (DetailFragment) f;
        }
        return null;
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void callsRowOpensTheContactsTotalsAndLogAndIgnoreRemovesIt() throws Exception {
        Activity main = StartApp.launch();
        ListView list = callsList(main);
        int row = rowOf(list, "Anna");
        list.performItemClick(list.getChildAt(row), row, 0);
        // The click starts the detail activity. Its intent is taken back from the shadow instead
        // of being launched.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());

        // The detail is built from the captured intent, so it receives exactly what the Calls row
        // sent.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        idle();
        assertEquals("Anna", detail.getTitle().toString());
        DetailFragment calls = page(detail, "CALL");
        DetailFragment sms = page(detail, "SMS");

        // Outgoing 12 min, incoming 7.5 min rounded; the log stops at 15 of 17 for a free user.
        assertEquals("12", text(calls, R.id.outgoingValueTextView));
        // Five 90-second calls make 450 s, which is 7.5 minutes and shows as 8. Twelve 60-second
        // calls make 12.
        assertEquals("8", text(calls, R.id.incomingValueTextView));
        HeaderViewListAdapter log = (HeaderViewListAdapter) calls.getListView().getAdapter();
        // getWrappedAdapter leaves out the header and footer views, so the count is log entries
        // alone.
        assertEquals(15, log.getWrappedAdapter().getCount());
        // 17 calls minus the 15 shown leaves 2 hidden.
        assertEquals("2 more with Pro", text(calls, R.id.premiumTitleTextview));
        assertEquals("3", text(sms, R.id.outgoingValueTextView));
        assertEquals("2", text(sms, R.id.incomingValueTextView));
        assertEquals("SMS", text(sms, R.id.outgoingLabelTextView));

        // The period spinner's previous cycle: only the 5-minute call.
        ((Spinner) detail.findViewById(R.id.periodSpinner)).setSelection(1);
        idle();
        // The 300-second call gives 5. The same adapter object is refilled and now holds one
        // entry.
        assertEquals("5", text(calls, R.id.outgoingValueTextView));
        assertEquals("0", text(calls, R.id.incomingValueTextView));
        assertEquals(1, log.getWrappedAdapter().getCount());

        // Add to ignore: the number is stored, and the main screen no longer lists Anna.
        shadowOf(detail).clickMenuItem(R.id.action_add_to_ignore);
        // The ignored number is expected as the first row returned by
        // SmsRecordQueries.loadByType(null).
        List<CallState> ignored = SmsRecordQueries.loadByType(null);
        assertEquals("+420601111111", ignored.get(0).getPhoneNumber());
        shadowOf(detail).clickMenuItem(android.R.id.home);
        // The Up button goes back by starting MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // A fresh launch reloads the lists. After it the ignored contact has no row, while the
        // other contact still has one.
        list = callsList(StartApp.launch());
        assertEquals(-1, rowOf(list, "Anna"));
        // rowOf gives -1 for a missing name, and getChildAt(-1) returns null, so this asserts that
        // the row exists.
        assertNotNull(list.getChildAt(rowOf(list, "Bert")));
    }

    /** Anna's entry opened with the SMS type: the SMS page in its colour; her other number switches. */
    @Test
    public void smsEntryAndTheContactsOtherNumber() {
        // A second number under the same contact name, which gives the detail's number spinner two
        // entries.
        PhoneLog.call("+420603333333", "Anna", 2, NOW - 120_000L, 120);
        Application app = RuntimeEnvironment.getApplication();
        // Read access lets syncAll copy the fake logs into the app database, which CallDao2 then
        // reads.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_SMS);
        Synchronization.syncAll();
        DateRange cycle = BillingCycles.listCycles(AppPreferences.getBillingPeriodFirstDay()).get(0);
        // The first record of the current cycle, with no filters, is taken as the contact's
        // record; the test relies on it coming first.
        BaseContactData anna = new CallDao2().loadFilteredRecords(cycle.getStart(), cycle.getEnd(), null, null).get(0);
        // The record, the cycle and the data type are put straight in, so the detail opens without
        // going through the main screen.
        Intent intent = new Intent(app, DetailActivity.class).putExtra(BaseContactData.modelClassName, anna)
                .putExtra("cz.seltevex.callistics.model.Interval", cycle).putExtra("ARG_DATA_TYPE", "SMS");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        idle();
        // Page 1 is the SMS page, chosen by the SMS type extra. The toolbar takes the SMS colour.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(app.getResources().getColor(R.color.sms),
                ((ColorDrawable) detail.findViewById(R.id.toolbar).getBackground()).getColor());

        Spinner numbers = detail.findViewById(R.id.contactSpinner);
        assertEquals(2, numbers.getCount());
        assertEquals("3", text(page(detail, "SMS"), R.id.outgoingValueTextView));
        // 1 minus the position switches to the other entry, whichever one is selected at first.
        numbers.setSelection(1 - numbers.getSelectedItemPosition());
        idle();
        // The other number has one 120-second call and no SMS, so the call page reads 2 and the
        // SMS page reads 0.
        assertEquals("2", text(page(detail, "CALL"), R.id.outgoingValueTextView));
        assertEquals("0", text(page(detail, "SMS"), R.id.outgoingValueTextView));
    }
}
