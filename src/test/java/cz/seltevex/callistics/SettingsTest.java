/*
 * The tests drive the settings screen, the main screen and the sync paths on Robolectric. They
 * seed data either through PhoneLog or straight into the app's stores with storeCalls and
 * storeSms. They then check totals with callTotal and posted notifications by id. AsyncTask work
 * runs inline, and most user actions are followed by idle() so that work posted to the main looper
 * runs before the assertions. openSettings and importFile share the settings field, which always
 * holds the latest settings activity.
 */
package cz.seltevex.callistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.EditTextPreference;
import android.widget.CheckBox;
import android.widget.Spinner;

import cz.seltevex.callistics.activity.AboutActivity;
import cz.seltevex.callistics.activity.GoProActivity;
import cz.seltevex.callistics.activity.SettingsActivity;
import cz.seltevex.callistics.calls.CallDao2;
import cz.seltevex.callistics.calls.DbSmsDataSource;
import cz.seltevex.callistics.calls.PremiumStore;
import cz.seltevex.callistics.calls.StatsManager;
import cz.seltevex.callistics.fragment.CallFragment;
import cz.seltevex.callistics.fragment.ExportDialogFragment;
import cz.seltevex.callistics.fragment.FragmentArgs;
import cz.seltevex.callistics.fragment.SettingsFragment;
import cz.seltevex.callistics.model.BaseContactData;
import cz.seltevex.callistics.model.BillingCycles;
import cz.seltevex.callistics.model.CallContact;
import cz.seltevex.callistics.model.DateRange;
import cz.seltevex.callistics.model.SmsRecord;
import cz.seltevex.callistics.util.AppUpdater;
import cz.seltevex.callistics.util.CsvExporter;
import cz.seltevex.callistics.util.PurchaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Settings, CSV export and import, limit warnings and About (issue 7). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    /**
     * Assigned by openSettings; null until it runs. importFile and the export test read the
     * activity's started intents and fragments through it.
     */
    private SettingsActivity settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Makes each AsyncTask's background work run at once on the calling thread; results posted
        // to the main looper still wait for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Builds a new activity on every call and replaces settings. The fragment sits in the
     * activity's content view.
     */
    private SettingsFragment openSettings() {
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        return (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Runs every task queued on the paused main looper; clicks and broadcasts that post work need
     * it before their effects show.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Outgoing calls of the given seconds, one a second from start, stored as the app stores them. */
    private static void storeCalls(long start, long... seconds) {
        // Calls come one second apart after start, with each sortKey set to that call's seconds:
        // storeCalls(s, 30, 45) stores 30 at s + 1000 and 45 at s + 2000.
        List<BaseContactData> calls = new ArrayList<>();
        for (int i = 0; i < seconds.length; i++) {
            CallContact call = new CallContact();
            call.setPhoneNumber("+420123456789");
            call.setKey("123456789");
            call.setName("Ann");
            call.setTimestamp(start + 1000L * (i + 1));
            call.setType(2);
            call.setSortKey(seconds[i]);
            call.setEnabled(false);
            call.setPosition(0);
            calls.add(call);
        }
        new CallDao2().storeRecords(new Date(0), new Date(0), calls);
    }

    /** Sent messages, one a second from start. */
    private static void storeSms(long start, int count) {
        // Each message counts as one SMS and gets a timestamp one second after the one before.
        List<BaseContactData> messages = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            SmsRecord sms = new SmsRecord();
            sms.setPhoneNumber("+420123456789");
            sms.setKey("123456789");
            sms.setTimestamp(start + 1000L * (i + 1));
            sms.setType(2);
            sms.setNumberOfSms(1L);
            sms.setPosition(0);
            messages.add(sms);
        }
        new DbSmsDataSource().storeRecords(new Date(0), new Date(0), messages);
    }

    /**
     * The tests compare the result with summed durations; for example the two PhoneLog calls of
     * 120 and 60 seconds give 180.
     */
    private static long callTotal(DateRange range) {
        StatsManager stats = new StatsManager(StatsManager.StatsType.CALL, RuntimeEnvironment.getApplication());
        stats.setPeriod(range.getStart(), range.getEnd());
        return stats.countAll();
    }

    private static DateRange currentCycle() {
        return BillingCycles.firstCycle(AppPreferences.getBillingPeriodFirstDay(), null);
    }

    /**
     * Reads the notification posted under that id, or null when none is showing, which is what the
     * assertNull checks rely on.
     */
    private Notification notification(int id) {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    /**
     * Fails with a NullPointerException if the notification has no title.
     */
    private static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    /** Picks the file in the settings' import chooser. */
    private void importFile(File file) {
        // Without this purchase the import click opens the premium screen instead of the chooser,
        // as exportAndImportStayClosedToAFreeUser shows.
        PremiumStore.markPurchased(PurchaseHelper.getFeatureSkus().get(PurchaseHelper.Feature.EXPORT_IMPORT));
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SettingsFragment fragment = openSettings();
        fragment.findPreference("pref_import_data").performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser is answered as if the user had picked the file, and idle() then lets the
        // import's result arrive.
        shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    @Test
    public void billingDayMovesTheCycles() {
        SettingsFragment fragment = openSettings();
        ((EditTextPreference) fragment.findPreference("billing_period_first_day")).setText("15");
        idle();
        assertEquals("Billing period starts on day 15", fragment.findPreference("billing_period_first_day").getSummary().toString());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Spinner periods = main.findViewById(R.id.periodSpinner);
        Calendar start = Calendar.getInstance();
        // The first spinner entry is the current cycle, and its start moves to the 15th.
        start.setTime(((DateRange) periods.getAdapter().getItem(0)).getStart());
        assertEquals(15, start.get(Calendar.DAY_OF_MONTH));
    }

    private static int callsTabRows(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CallFragment) {
                return ((CallFragment) f).getListAdapter().getCount();
            }
        }
        throw new AssertionError("no Calls tab");
    }

    @Test
    public void clearingCallsAsksThenEmptiesTheCallsTab() throws Exception {
        PhoneLog.install();
        PhoneLog.call("+420600000011", "Ann", CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis() - 60000, 120);
        PhoneLog.call("+420600000012", "Bob", CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis() - 120000, 60);
        assertEquals(2, callsTabRows((MainActivity) StartApp.launch()));

        SettingsFragment fragment = openSettings();
        fragment.findPreference("pref_clear_calls").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(180, callTotal(currentCycle()));
        fragment.findPreference("pref_clear_calls").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The next start syncs the call log again and brings none of the cleared calls back.
        assertEquals(0, callsTabRows((MainActivity) StartApp.launch()));
    }

    @Test
    public void exportOfTwoCyclesImportsBackToTheSameTotals() throws Exception {
        // Both stored cycles are built from the current one: previous starts one calendar month
        // before it.
        DateRange current = currentCycle();
        Calendar previous = Calendar.getInstance();
        previous.setTime(current.getStart());
        previous.add(Calendar.MONTH, -1);
        storeCalls(previous.getTimeInMillis(), 30, 45);
        // Nine hours before the current start puts this call at the end of the previous cycle, the
        // last-day case the second import checks.
        storeCalls(current.getStart().getTime() - 9 * 3600_000L, 60);
        storeCalls(current.getStart().getTime(), 120);
        List<DateRange> cycles = BillingCycles.listCycles(AppPreferences.getBillingPeriodFirstDay());
        assertEquals(2, cycles.size());
        // Index 0 is the current cycle with only the 120-second call; index 1 is the previous one,
        // 30 + 45 + 60 = 135.
        assertEquals(120, callTotal(cycles.get(0)));
        assertEquals(135, callTotal(cycles.get(1)));

        PremiumStore.markPurchased(PurchaseHelper.getFeatureSkus().get(PurchaseHelper.Feature.EXPORT_IMPORT));
        openSettings().findPreference("pref_export_data").performClick();
        idle();
        ExportDialogFragment export = (ExportDialogFragment) settings.getSupportFragmentManager()
                .findFragmentByTag("export_dialog");
        AlertDialog dialog = (AlertDialog) export.getDialog();
        ((CheckBox) dialog.findViewById(R.id.checkBox_calls)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Id 790 carries the outcome of both the export and the import.
        Notification result = notification(790);
        assertEquals("Export completed", title(result));
        // The finished export is no longer reported as running.
        assertFalse(((CsvExporter) ReflectionHelpers.getField(export, "exporter")).isExporting());
        assertEquals("calls.csv, calls by number.csv", result.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        File file = new File(app.getExternalFilesDir(null), "calls.csv");
        List<String> lines = Files.readAllLines(file.toPath());
        assertTrue(lines.get(0).startsWith("\"CALL_ALL\",\"VERSION\""));
        // The file must hold 2 + 2 * 2 + 4 = 10 lines.
        assertEquals(2 + 2 * 2 + 4, lines.size());

        // Emptying the store first means the totals checked next can only come from the import.
        new CallDao2().clear();
        assertEquals(0, callTotal(cycles.get(0)) + callTotal(cycles.get(1)));
        importFile(file);
        assertEquals("Import completed", title(notification(790)));
        assertEquals(120, callTotal(cycles.get(0)));
        assertEquals(135, callTotal(cycles.get(1)));
        // The billing first day is checked after the import and must still be 1.
        assertEquals(1, AppPreferences.getBillingPeriodFirstDay());

        // An import over the stored periods leaves each call once, those of a period's last day too.
        importFile(file);
        assertEquals(120, callTotal(cycles.get(0)));
        assertEquals(135, callTotal(cycles.get(1)));
    }

    @Test
    public void importOfAnUnknownFileChangesNothing() throws Exception {
        DateRange cycle = currentCycle();
        storeCalls(cycle.getStart().getTime(), 60);
        // The interval bounds in the file are written as yyyy-MM-dd dates of the cycle start.
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(cycle.getStart());
        File file = new File(app.getExternalFilesDir(null), "other.csv");
        Files.write(file.toPath(), ("\"CONTACTS\",\"VERSION\",\"1.0\"\n\"INTERVAL START\",\"" + day + "\"\n"
                + "\"x\",\"+420999999999\",\"Bob\",\"600\",\"OUT\",\"false\",\"" + (cycle.getStart().getTime() + 5000)
                + "\",\"0\"\n\"INTERVAL END\",\"" + day + "\"\n").getBytes());
        importFile(file);
        assertEquals("File not imported", title(notification(790)));
        assertEquals(60, callTotal(cycle));
    }

    @Test
    public void callWarningFollowsACallSyncPastAnEnabledLimit() {
        PhoneLog.install();
        long start = currentCycle().getStart().getTime();
        PhoneLog.call("+420600000011", "Ann", CallLog.Calls.OUTGOING_TYPE, start + 1000, 90);
        PhoneLog.call("+420600000011", "Ann", CallLog.Calls.OUTGOING_TYPE, start + 2000, 60);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("limits_call_allow", false).putString("out_going_calls_waring", "2").commit();
        Synchronization.syncCalls();
        assertNull(notification(1));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("limits_call_allow", true).commit();
        // Enabling the limit and opening settings posts nothing by itself; only the next sync,
        // which adds 30 seconds, posts the warning.
        openSettings();
        assertNull(notification(1));
        PhoneLog.call("+420600000011", "Ann", CallLog.Calls.OUTGOING_TYPE, start + 3000, 30);
        Synchronization.syncCalls();
        assertEquals("Call limit reached", title(notification(1)));
        assertEquals("Callistics", app.getSystemService(NotificationManager.class)
                .getNotificationChannel(notification(1).getChannelId()).getName().toString());

        // A later SMS warning leaves the call warning's tap on the Calls tab.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("limits_sms_allow", true).putString("out_going_sms_waring", "1").commit();
        // The warning value "1" is reached by this single sent message.
        PhoneLog.sms("+420600000011", 2, start + 4000, "Hi");
        Synchronization.syncSms();
        assertEquals("SMS limit reached", title(notification(2)));
        // The SMS warning posts under id 2, so notification 1 keeps its own tap intent for the
        // Calls tab.
        Intent tap = shadowOf(notification(1).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("CALL", tap.getStringExtra(FragmentArgs.EXTRA_DATA_TYPE));

        // An outgoing call that ends past the warning, once it is dismissed, warns again.
        app.getSystemService(NotificationManager.class).cancel(1);
        // The phone-state path reads the call log, so it needs this permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        PhoneLog.call("+420600000011", "Ann", CallLog.Calls.OUTGOING_TYPE, start + 5000, 120);
        // An IDLE phone state is sent as if a call had ended; idle() then lets the receiver's
        // queued work post the warning again.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        idle();
        assertEquals("Call limit reached", title(notification(1)));
    }

    @Test
    public void smsWarningRepeatsOnlyForANewCount() {
        long start = currentCycle().getStart().getTime();
        storeSms(start, 2);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("limits_sms_allow", true).putString("out_going_sms_waring", "2").commit();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        AppUpdater.checkLimits(app, StatsManager.StatsType.SMS);
        assertEquals("SMS limit reached", title(notification(2)));
        manager.cancelAll();
        AppUpdater.checkLimits(app, StatsManager.StatsType.SMS);
        assertNull(notification(2));
        storeSms(start + 10000, 1);
        AppUpdater.checkLimits(app, StatsManager.StatsType.SMS);
        assertEquals("SMS limit reached", title(notification(2)));
    }

    @Test
    public void exportAndImportStayClosedToAFreeUser() {
        SettingsFragment fragment = openSettings();
        fragment.findPreference("pref_export_data").performClick();
        idle();
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("export_dialog"));
        assertEquals(GoProActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        fragment.findPreference("pref_import_data").performClick();
        assertEquals(GoProActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.0", about.findPreference("appVersion").getSummary());
        // The click is passed through onPreferenceTreeClick, as the preference screen would pass
        // it.
        about.onPreferenceTreeClick(about.getPreferenceScreen(), about.findPreference("goPro"));
        assertEquals(GoProActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}
