/*
 * Drives the ignore lists, the contact picker and the number groups through their screens and
 * checks how each choice changes the statistics. setUp registers a fake contacts provider holding
 * Anna and Bert, writes one call and one SMS for each a minute ago and syncs them into the app's
 * database; figures then reads the per-number totals StatsManager reports for a two-day window
 * around NOW. The helpers chain: fromSettings fetches a screen's intent from the settings tree,
 * start builds and idles an activity, pick drives the picker and returnResult hands its result to
 * the host. Every test starts from this same state.
 */
package cz.seltevex.callistics.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raizlabs.android.dbflow.config.FlowManager;

import cz.seltevex.callistics.PhoneLog;
import cz.seltevex.callistics.R;
import cz.seltevex.callistics.Synchronization;
import cz.seltevex.callistics.calls.CallDao2;
import cz.seltevex.callistics.calls.CallRecordQueries;
import cz.seltevex.callistics.calls.ItemQueries;
import cz.seltevex.callistics.calls.SmsRecordQueries;
import cz.seltevex.callistics.calls.StatsManager.StatsType;
import cz.seltevex.callistics.calls.StatsManager;
import cz.seltevex.callistics.db.model.UsageBase;
import cz.seltevex.callistics.fragment.ContactPickerFragment;
import cz.seltevex.callistics.fragment.group.GroupNameDialog;
import cz.seltevex.callistics.model.BaseContactData;
import cz.seltevex.callistics.model.CallState;
import cz.seltevex.callistics.model.NumberGroupBackup;
import cz.seltevex.callistics.util.PurchaseHelper.Feature;
import cz.seltevex.callistics.util.SimUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * Ignored numbers and apps, the contact picker and number groups, driven through their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class IgnoreListsTest {
    /**
     * Stored formatted with country code and spaces; the figures key them as 601111111 and
     * 602222222.
     */
    private static final String ANNA = "+420 601 111 111";
    private static final String BERT = "+420 602 222 222";
    /**
     * Fixed once, so the log timestamps and the figures window agree; a minute before NOW lies
     * inside NOW minus a day to NOW plus a day.
     */
    private static final long NOW = System.currentTimeMillis();
    private Application app;

    /** The phone's contacts: Anna and Bert with one number each. */
    public static class Contacts extends ContentProvider {
        /**
         * An in-memory database with one table that answers both the picker's phone queries and
         * lookups by number.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Any URI other than the Phone content URI is treated as a lookup by the number in its
            // last path segment, replacing the caller's selection; Phone queries keep theirs, and
            // an empty selection becomes null so all rows return.
            if (!uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                selection = "number = ?";
                args = new String[]{uri.getLastPathSegment()};
            }
            return db.query("phones", projection, TextUtils.isEmpty(selection) ? null : selection, args, null, null, sort);
        }

        @Override
        public boolean onCreate() {
            // data1 is the column Phone queries read the number from and number the one phone
            // lookups read, so both columns hold the same value.
            db.execSQL("CREATE TABLE phones (_id INTEGER, display_name TEXT, data1 TEXT, number TEXT, lookup TEXT, photo_uri TEXT)");
            db.execSQL("INSERT INTO phones VALUES (1, 'Anna', ?, ?, 'a', NULL), (2, 'Bert', ?, ?, 'b', NULL)",
                    new Object[]{ANNA, ANNA, BERT, BERT});
            return true;
        }

        /**
         * Read-only: writes change nothing and report no row.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        @Override public String getType(Uri uri) { return null; }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_SMS,
                Manifest.permission.READ_CONTACTS);
        // Static fields outlive a single test, so this one is reset to null before every run.
        ReflectionHelpers.setStaticField(SimUtil.class, "callSimColumn", null);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        PhoneLog.install();
        // Anna's call lasts 60 s and Bert's 180 s, the values the CALL figures show once nothing
        // is ignored.
        PhoneLog.call(ANNA, "Anna", 2, NOW - 60_000, 60);
        PhoneLog.call(BERT, "Bert", 2, NOW - 60_000, 180);
        PhoneLog.sms(ANNA, 2, NOW - 60_000, "hi");
        PhoneLog.sms(BERT, 2, NOW - 60_000, "hello");
        // The figures read the app's own database, so the log must be synced before any test looks
        // at them.
        Synchronization.syncAll();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The figures of one tab for today, per 9-digit number (app uid for data). */
    private Map<String, Long> figures(StatsType type) {
        StatsManager stats = new StatsManager(type, app);
        stats.setPeriod(new Date(NOW - 86_400_000L), new Date(NOW + 86_400_000L));
        Map<String, Long> map = new TreeMap<>();
        // The data tab keys each usage record by its category, while calls and SMS use the record
        // key; the TreeMap sorts keys so toString is stable, e.g. "{601111111=60, 602222222=180}".
        for (BaseContactData d : type == StatsType.DATA ? stats.loadRecords() : stats.loadAllRecordsOrdered()) {
            map.put(type == StatsType.DATA ? String.valueOf(((UsageBase) d).getCategory()) : d.getKey(), d.getValue());
        }
        return map;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The picker hosts two ContactPickerFragments told apart by "arg_is_all"; null comes back when
     * neither matches.
     */
    private static RecyclerView pickerList(ContactsActivity picker, boolean all) {
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContactPickerFragment && f.getArguments().getBoolean("arg_is_all") == all) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        return null;
    }

    /** Opens the picker the host asked for, taps the given rows of "All" and saves. */
    private static ContactsActivity pick(Intent pickerIntent, int... rows) {
        ContactsActivity picker = start(ContactsActivity.class, pickerIntent);
        RecyclerView list = pickerList(picker, true);
        for (int row : rows) {
            // Rows are taken by their laid-out position, so only visible rows can be tapped; in
            // these tests row 0 is Anna, as the figures after picking only it show.
            list.getChildAt(row).performClick();
        }
        picker.findViewById(R.id.saveButton).performClick();
        idle();
        return picker;
    }

    /** Hands the picker's result back to the screen that started it. */
    private static void returnResult(FragmentActivity host, ContactsActivity picker) {
        ShadowActivity shadowPicker = shadowOf(picker);
        // Robolectric does not deliver results by itself; receiveResult matches the picker's own
        // intent to the host's pending request and passes on the code and data the picker set.
        shadowOf(host).receiveResult(picker.getIntent(), shadowPicker.getResultCode(), shadowPicker.getResultIntent());
        idle();
    }

    private static Intent startedForResult(Activity host) {
        // Null when the host started nothing for a result, which is how the limit test sees that
        // the add action opened no picker.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        return started == null ? null : started.intent;
    }

    private static View row(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = list.getChildAt(i).findViewById(R.id.contactTitle);
            // Only rows currently laid out are searched; null is how a deleted row is proven gone.
            if (titleView.getText().toString().equals(title)) return list.getChildAt(i);
        }
        return null;
    }

    /** Opens a nested settings screen and taps an entry in it; returns the intent it starts. */
    private static Intent fromSettings(String screen, String entry) {
        SettingsActivity settings = start(SettingsActivity.class, null);
        // The fragment is looked up again on each pass because the first tap shows the nested
        // screen in place of the top one; the second tap starts the wanted activity, or null comes
        // back if it starts none.
        for (String key : new String[]{screen, entry}) {
            ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(android.R.id.content))
                    .findPreference(key).performClick();
            idle();
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(android.R.id.list);
    }

    @Test
    public void pickedNumbersAreIgnoredPerCallsAndSmsAndDeleted() {
        IgnoreListActivity screen = start(IgnoreListActivity.class, fromSettings("pref_common_screen", "ignoreList"));
        shadowOf(screen).clickMenuItem(R.id.action_add);
        Intent pickerIntent = startedForResult(screen);
        ContactsActivity picker = pick(pickerIntent, 0, 1);
        // The label counts the rows ticked, two here.
        assertEquals("2 contacts", ((TextView) picker.findViewById(R.id.labelTextView)).getText().toString());
        returnResult(screen, picker);

        ListView list = list(screen);
        assertEquals(2, list.getAdapter().getCount());
        View anna = row(list, "Anna");
        // Picked numbers are ignored for calls and SMS at once, so both tabs start empty.
        assertEquals("{}", figures(StatsType.CALL).toString());
        assertEquals("{}", figures(StatsType.SMS).toString());

        // Anna's calls count again, her SMS stay ignored.
        anna.findViewById(R.id.callsCheckBox).performClick();
        assertEquals("{601111111=60}", figures(StatsType.CALL).toString());
        assertEquals("{}", figures(StatsType.SMS).toString());
        // Her row, drawn again from the adapter, shows the calls unticked.
        int at = (Integer) anna.findViewById(R.id.callsCheckBox).getTag();
        assertFalse(((CheckBox) list.getAdapter().getView(at, null, list).findViewById(R.id.callsCheckBox)).isChecked());

        anna.findViewById(R.id.deleteButton).performClick();
        idle();
        assertEquals(1, list.getAdapter().getCount());
        assertNull(row(list, "Anna"));
        // One stored ignore entry is left, Bert's, and Anna's SMS counts again with 1.
        assertEquals(1, SmsRecordQueries.loadByType(null).size());
        assertEquals("{601111111=1}", figures(StatsType.SMS).toString());
    }

    @Test
    public void removedAppIsBackOnTheDataTab() {
        UsageBase usage = new UsageBase();
        // The category becomes the data tab's key and timestamp2 its value, 10123=5000 below.
        usage.setCategory(10123);
        usage.setName("Browser");
        usage.setKey("org.example.browser");
        usage.setTimestamp(NOW - 60_000);
        usage.setTimestamp2(5000L);
        FlowManager.getModelAdapter(UsageBase.class).save(usage);
        // Wrapping the usage in a NumberGroupBackup and saving it puts the app on the ignore list,
        // as the empty data tab on the next line shows.
        CallRecordQueries.save(new NumberGroupBackup(usage));
        assertEquals("{}", figures(StatsType.DATA).toString());

        IgnoreListAppsActivity screen = start(IgnoreListAppsActivity.class, fromSettings("pref_data_usage_screen", "ignoreListApps"));
        ListView list = list(screen);
        assertEquals("Browser", ((TextView) list.getChildAt(0).findViewById(R.id.contactTitle)).getText().toString());
        list.getChildAt(0).findViewById(R.id.deleteButton).performClick();
        idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("{10123=5000}", figures(StatsType.DATA).toString());
    }

    @Test
    public void pickerSearchesAllContactsAndRecentNumbers() {
        ContactsActivity picker = start(ContactsActivity.class, ContactsActivity.createIntent(app, 0, Feature.EXCLUDED_NUMBERS));
        for (int page = 0; page < 2; page++) {
            ((ViewPager) picker.findViewById(R.id.viewPager)).setCurrentItem(page);
            idle();
            RecyclerView list = pickerList(picker, page == 0);
            assertEquals(2, list.getAdapter().getItemCount());
            Toolbar toolbar = picker.findViewById(R.id.toolbar);
            ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery("be", false);
            idle();
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals("Bert", ((TextView) list.getChildAt(0).findViewById(R.id.titleTextView)).getText().toString());
        }
    }

    /** Creates a group through the button and the name dialog; returns the screen it opens. */
    private static Intent createGroup(GroupsActivity groups, String name) {
        // The fab shows a GroupNameDialog tagged "dialog_fragment"; its only EditText is found by
        // walking the dialog's views, and the positive button starts the number list, whose intent
        // carries EXTRA_GROUP_TITLE and EXTRA_GROUP_ID.
        groups.findViewById(R.id.fab).performClick();
        idle();
        GroupNameDialog dialog = (GroupNameDialog) groups.getSupportFragmentManager().findFragmentByTag("dialog_fragment");
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        find(alert.getWindow().getDecorView(), EditText.class).setText(name);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return shadowOf(groups).getNextStartedActivity();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth first in child order, so the first match wins; null when nothing in the tree has
        // the type.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void activeGroupRestrictsTheCallFigures() {
        GroupsActivity groups = start(GroupsActivity.class, fromSettings("pref_common_screen", "groups"));
        Intent numbers = createGroup(groups, "Family");
        assertEquals("Family", numbers.getStringExtra("EXTRA_GROUP_TITLE"));

        NumberListActivity list = start(NumberListActivity.class, numbers);
        list.findViewById(R.id.fab).performClick();
        returnResult(list, pick(startedForResult(list), 0));
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // With Family active only Anna's call counts, both in the figures and in countCalls; SMS
        // figures still list both numbers.
        assertEquals("{601111111=60}", figures(StatsType.CALL).toString());
        assertEquals(1, new CallDao2().countCalls(new Date(NOW - 86_400_000L), new Date(NOW + 86_400_000L), null));
        assertEquals(2, figures(StatsType.SMS).size());

        groups = start(GroupsActivity.class, null);
        View tile = ((RecyclerView) groups.findViewById(R.id.recyclerView)).getChildAt(0);
        // Switching the group off brings Bert's call back.
        tile.findViewById(R.id.groupAllowedSwitch).performClick();
        assertEquals("{601111111=60, 602222222=180}", figures(StatsType.CALL).toString());

        // The same contact in a second group is a row of its own.
        NumberListActivity work = start(NumberListActivity.class, createGroup(groups, "Work"));
        work.findViewById(R.id.fab).performClick();
        returnResult(work, pick(startedForResult(work), 0));
        assertEquals(1, ItemQueries.loadNumbersFor(numbers.getLongExtra("EXTRA_GROUP_ID", -1)).size());

        // The active Work tile bound again to the inactive Family group leaves Work active.
        RecyclerView tiles = start(GroupsActivity.class, null).findViewById(R.id.recyclerView);
        // Binding Work's holder at position 0 redraws it with Family's data while the figures show
        // Anna only.
        tiles.getAdapter().bindViewHolder(tiles.getChildViewHolder(tiles.getChildAt(1)), 0);
        assertEquals("{601111111=60}", figures(StatsType.CALL).toString());
    }

    @Test
    public void freeLimitsStopAtTheirCounts() {
        // Ignore list: five numbers, then the add action only offers the upgrade.
        for (int i = 0; i < 5; i++) {
            // Five stored numbers, 600000000 to 600000004, fill the free ignore list.
            CallState number = new CallState();
            number.setPhoneNumber("60000000" + i);
            number.setKey("60000000" + i);
            SmsRecordQueries.save(number);
        }
        IgnoreListActivity screen = start(IgnoreListActivity.class, null);
        shadowOf(screen).clickMenuItem(R.id.action_add);
        assertNull(startedForResult(screen));

        // Picker: groups take three numbers, one more opens the premium screen and returns nothing.
        ContactsActivity picker = pick(ContactsActivity.createIntent(app, 2, Feature.GROUPS), 0, 1);
        assertEquals(GoProActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertFalse(picker.isFinishing());
        picker = pick(ContactsActivity.createIntent(app, 3, Feature.EXCLUDED_NUMBERS), 0, 1);
        assertTrue(picker.isFinishing());

        // Groups: two, then the button opens the premium screen.
        GroupsActivity groups = start(GroupsActivity.class, null);
        createGroup(groups, "A");
        createGroup(groups, "B");
        // Two groups made here reach the limit, so the third tap starts the premium screen.
        groups.findViewById(R.id.fab).performClick();
        assertEquals(GoProActivity.class.getName(), shadowOf(groups).getNextStartedActivity().getComponent().getClassName());
    }
}
