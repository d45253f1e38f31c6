/*
 * Measures per-app network traffic from TrafficStats2 counters, turns the growth since the last
 * stored per-uid counters into sent and received usage records, and keeps those baselines and the
 * device totals current. monitorDataUsage captures baselines once; startMonitoring runs saveData
 * off the calling thread and then syncNow. saveData walks the uid-deduplicated packages through
 * buildAppUsage and flushes records in batches. After the app pass, device-wide deltas decide
 * whether a tethering record is written or this run's records are trimmed by reconcileQuota. All
 * records of one saveData run share a random session id, and scheduleAlarm keeps a one-shot
 * broadcast alarm for the next run.
 */
package cz.seltevex.callistics.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import cz.seltevex.callistics.CallisticsApplication;
import cz.seltevex.callistics.task.AsyncListener;
import cz.seltevex.callistics.task.AsyncResult;
import cz.seltevex.callistics.task.AsyncTaskRunner;
import cz.seltevex.callistics.task.AsyncTasks.Task;
import cz.seltevex.callistics.data.SynchDataListener;
import cz.seltevex.callistics.calls.CallDao;
import cz.seltevex.callistics.calls.StatsManager;
import cz.seltevex.callistics.calls.UsageRepository;
import cz.seltevex.callistics.model.AppDataUsageReceived;
import cz.seltevex.callistics.model.AppDataUsageSend;
import cz.seltevex.callistics.model.TypeConverters;
import cz.seltevex.callistics.db.model.DataUsageTracker;
import cz.seltevex.callistics.db.model.ItemState;
import cz.seltevex.callistics.db.model.Measure;
import cz.seltevex.callistics.db.model.UsageBase;
import cz.seltevex.callistics.db.model.UsageTotals;
import cz.seltevex.callistics.widget.WidgetUpdater;
import cz.seltevex.callistics.AppProperties;
import cz.seltevex.callistics.DataTotals;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Gathers the data usage of the installed applications and persists it.
 */
public class DataMonitor {

    /**
     * Log tag for this class; getTag exposes it to the anonymous background task in
     * startMonitoring.
     */
    private static String tag = "DataMonitorHelper";

    /**
     * Returns -1 when previous is -1, otherwise the signed growth: previous 5,000 and current
     * 7,500 give 2,500, while a current below previous gives a negative value.
     */
    private static long counterDelta(long previous, long current) {
        long delta = -1;
        if (previous != -1) {
            delta = current - previous;
        }
        return delta;
    }

    private static long saveTethering(long sentPrimary, long receivedPrimary, ItemState connection, String id) {
        // Runs only once an access-point received total is stored (not -1); otherwise returns 0,
        // which lets saveData go on to reconcileQuota.
        if (DataTotals.getReceivedTotalAp(CallisticsApplication.getAppContext()) != -1) {
            // Status 0 is written to the shared connection object, so the tethering record and the
            // rest of this run see status 0.
            connection.setStatus(0);
            // Sent bytes that no app accounts for: a device total of 10,000,000, a stored AP total
            // of 9,000,000 and app deltas of 400,000 give 600,000 tethered bytes.
            long apSent = TrafficStats2.getTotalSent()
                    - (DataTotals.getSentTotalAp(CallisticsApplication.getAppContext()) + sentPrimary);
            // The stored AP sent total moves to the current device total before any record is
            // written, so the next run measures from here even when apSent is not positive.
            DataTotals.setSentTotalAp(TrafficStats2.getTotalSent(), CallisticsApplication.getAppContext());
            UsageBase recordAp = new UsageBase();
            UsageRepository repository = new UsageRepository();

            // A non-positive result saves nothing but is still returned; saveData calls
            // reconcileQuota only when this returns exactly 0.
            if (apSent > 0) {
                int direction = 2;
                // Uid -5 is the uid createTetheringInfo gives the tethering pseudo-package.
                recordAp = fillRecord(recordAp, "Wi-Fi Tethering", -5, "tethering", direction, apSent, connection, id);
                recordAp = repository.mergeUsage(recordAp);
                UsageRepository.insertUsage(recordAp);
                Log.d(tag, "Tethering - " + String.valueOf(recordAp.getTimestamp2()));
            }
            return apSent;
        }
        return 0;
    }

    /**
     * Fill record.
     *
     * @param record   the record to fill
     * @param appname  the appname
     * @param uid      the uid
     * @param pname    the pname
     * @param direction the direction
     * @param bytes    the transferred bytes
     * @param state    the connection
     * @param id       the id of a session
     * @return the filled record
     */
    public static UsageBase fillRecord(UsageBase record, String appname,
                                       Integer uid, String pname, Integer direction, long bytes,
                                       ItemState state, String
                                               id) {
        // type carries the direction (callers pass 1 for received, 2 for sent), timestamp2 the
        // byte count, category the uid and label the session id that reconcileQuota later queries.
        record.setType(direction);
        record.setTimestamp2(bytes);
        // Keeps the text before the first colon, so com.example:remote becomes com.example; a null
        // name is stored as null.
        if (pname != null) pname = pname.split(":")[0];
        record.setKey(pname);
        record.setCategory(uid);
        record.setDate(new Date());
        record.setName(appname);
        // kind and enabled copy the connection's status and flag, which syncIfConnected fills with
        // the network type and roaming state.
        record.setKind(state.getStatus());
        record.setEnabled(state.isFlag());
        record.setLabel(id);

        return record;
    }

    private static Measure usageFromService(int uid) {
        // first holds received bytes and second sent bytes; every caller reads them in that order.
        Measure traffic = new Measure();
        traffic.setFirst(TrafficStats2.getUidReceived(uid));
        traffic.setSecond(TrafficStats2.getUidSent(uid));
        return traffic;
    }

    private static AppDataUsageSend sentRecord(int uid, long sent) {
        // Reuses the stored row for this uid when one exists, else creates one keyed by uid;
        // either way only the usage value is overwritten.
        AppDataUsageSend event = CallDao.findSent(uid);
        if (event == null) {
            event = new AppDataUsageSend();
            event.setAppUid(uid);
        }
        event.setUsage(sent);
        return event;
    }

    private static TypeConverters buildAppUsage(PackageInfo pack,
                                                Context appContext, ItemState connection, String id) {
        int uid = pack.applicationInfo.uid;
        TypeConverters model = new TypeConverters();
        Measure base = new Measure();
        Measure usage = usageFromService(uid);
        if (usage == null) return null;
        long deltaReceived = counterDelta(CallDao.getReceivedUsage(uid), usage.getFirst());
        long deltaSent = counterDelta(CallDao.getSentUsage(uid), usage.getSecond());
        // A negative delta, from a -1 baseline or a counter below the stored one, counts as zero,
        // and a positive current counter is saved at once as the new baseline.
        if (deltaSent < 0) {
            deltaSent = 0;
            if (usage.getSecond() > 0)
                CallDao.saveSent(sentRecord(pack.applicationInfo.uid, usage.getSecond()));
        }
        if (deltaReceived < 0) {
            deltaReceived = 0;
            if (usage.getFirst() > 0)
                CallDao.saveReceived(receivedRecord(pack.applicationInfo.uid, usage.getFirst()));
        }
        // Fewer than 1000 new bytes in total returns null without updating baselines, so small
        // growth carries over: 600 sent plus 300 received is skipped, and if 200 more arrive the
        // next run sees 1,100.
        if ((deltaReceived == -1 || deltaSent == -1) || (deltaReceived + deltaSent < 1000))
            return null;
        model.setCounters(base);
        base.setFirst(usage.getFirst());
        base.setSecond(usage.getSecond());
        String pname = appContext.getPackageManager().getNameForUid(uid);
        String appname;
        // The named system services package and uid 1013 get fixed name keys and their package
        // name as key; every other package uses its loaded label.
        if (pack.packageName.equals("my.system.services.package")) {
            appname = "system_services_key";
            pname = pack.packageName;
        } else if (pack.applicationInfo.uid == 1013) {
            appname = "media_streaming_key";
            pname = pack.packageName;
        } else {
            appname = pack.applicationInfo.loadLabel(appContext.getPackageManager())
                    .toString();
        }

        UsageRepository repository = new UsageRepository();
        // Sent bytes go to the sent usage record (direction 2) and received bytes to the received
        // usage record (direction 1); counters holds the raw counters that become the new baselines.
        if (deltaSent != 0) {
            UsageBase record = new UsageBase();
            int direction = 2;
            record = fillRecord(record, appname, uid, pname, direction, deltaSent, connection, id);
            base.setSecond(usage.getSecond());
            // The category kept on the record is the one from the record mergeUsage returns,
            // replacing the uid set by fillRecord.
            record.setCategory(repository.mergeUsage(record).getCategory());
            model.setSentUsage(record);
        }

        if (deltaReceived != 0) {
            UsageBase record = new UsageBase();
            int direction = 1;
            record = fillRecord(record, appname, uid, pname, direction, deltaReceived, connection, id);
            base.setFirst(usage.getFirst());
            record.setCategory(repository.mergeUsage(record).getCategory());

            model.setReceivedUsage(record);
        }
        return model;
    }

    /**
     * Save data.
     *
     * @param packagesList the packages list
     * @return the boolean
     */
    public static Boolean saveData(Collection<PackageInfo> packagesList) {
        // On API 23 and later nothing is measured and true is returned at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return true;
        int tethering = AppProperties.getTetheringState();
        int count = 0;
        long sentPrimary = 0;
        long receivedPrimary = 0;
        Log.d(tag, "saveData");
        Context appContext = CallisticsApplication.getAppContext();
        ItemState connection = AppProperties.getActiveConnection(appContext);
        // One random id tags every record of this run, so reconcileQuota can find just these
        // records.
        String id = UUID.randomUUID().toString();
        // With tethering state 13 the current device totals become the access-point baselines
        // before the app pass.
        if (tethering == 13) {
            DataTotals.setReceivedTotalAp(TrafficStats2.getTotalReceived(), appContext);
            DataTotals.setSentTotalAp(TrafficStats2.getTotalSent(), appContext);
        }
        // filterByUid also appends the tethering pseudo-package to packagesList itself.
        Collection<PackageInfo> pkgAppsList = filterByUid(packagesList);
        List<AppDataUsageReceived> receivedRecords = new ArrayList<>();
        List<AppDataUsageSend> sentRecords = new ArrayList<>();
        List<UsageBase> usage = new ArrayList<>();

        for (PackageInfo pack : pkgAppsList) {
            TypeConverters model = buildAppUsage(pack, appContext, connection, id);
            if (model == null) continue;
            // count covers only apps that returned a model.
            count++;

            Measure base = model.getCounters();
            // Only recorded counters go into the app sums that tethering and reconcileQuota depend
            // on, and with this run's deltas, not the counters since boot.
            if (base != null && base.isRecorded()) {
                receivedPrimary += model.getReceivedUsage() != null ? model.getReceivedUsage().getTimestamp2() : 0;
                sentPrimary += model.getSentUsage() != null ? model.getSentUsage().getTimestamp2() : 0;
                receivedRecords.add(receivedRecord(pack.applicationInfo.uid, base.getFirst()));
                sentRecords.add(sentRecord(pack.applicationInfo.uid, base.getSecond()));
            }

            if (model.getSentUsage() != null)
                usage.add(model.getSentUsage());
            if (model.getReceivedUsage() != null) usage.add(model.getReceivedUsage());
            // Writes and clears the three lists every 100 counted apps; the call after the loop
            // writes whatever remains.
            if (count % 100 == 0) {
                flushBatch(receivedRecords, sentRecords, usage);
            }
        }

        flushBatch(receivedRecords, sentRecords, usage);

        // Device-wide deltas for the connection; when they are zero neither tethering nor
        // reconciliation runs, but saveDeltas still stores them.
        DataUsageTracker totalsApp = new DataUsageTracker(connection);
        totalsApp.computeDeltas();
        if (totalsApp.getCombinedBytes() != 0) {
            // Without tethering state 13 saveTethering is not called and reconcileQuota runs
            // directly.
            if ((tethering != 13) || (saveTethering(sentPrimary, receivedPrimary, connection, id) == 0)) {
                reconcileQuota(sentPrimary + receivedPrimary, totalsApp, id);
            }
        }
        totalsApp.saveDeltas(id);

        // The sync time is recorded even when no app produced usage.
        AppProperties.setLastDataSync((new Date()).getTime(), appContext);
        return true;
    }

    /**
     * Sync now.
     */
    public static void syncNow() {
        Context appContext = CallisticsApplication.getAppContext();
        ItemState connection = AppProperties.getActiveConnection(appContext);
        Intent intent = new Intent();
        // Listeners get the sync broadcast first; data limits are checked only for connection
        // status 0 (ConnectivityManager.TYPE_MOBILE, as syncIfConnected stores network types),
        // then every widget refreshes.
        intent.setAction("cz.seltevex.callistics.ACTION_SYNC_DATA");
        appContext.sendBroadcast(intent);
        if (connection.getStatus() == 0)
            AppUpdater.checkLimits(appContext, StatsManager.StatsType.DATA);
        WidgetUpdater.updateAllWidgets();
    }

    /**
     * Recalculate data usage of application.
     * If the usage deltaBytes between the apps and the totals is more than 512kB we try to
     * recalculate usage to match it.
     *
     * @param apps         the apps
     * @param totalsApp    the totals app
     * @param id           the id of the session
     */
    private static void reconcileQuota(long apps, UsageTotals totalsApp, String id) {
        // A positive deltaBytes means the apps reported more than the device totals; only an
        // excess above 524,288 bytes is trimmed from this session's records.
        long deltaBytes = apps - totalsApp.getCombinedBytes();
        //has to be bigger than 512kB to count
        if (deltaBytes <= 0.5 * 1024 * 1024) return;
        UsageRepository repository = new UsageRepository();
        List<UsageBase> records = repository.findUsageByNumber(id);
        // Trims records in the order findUsageByNumber returns them: an excess of 800,000 over
        // records of 500,000 and 1,000,000 deletes the first, leaving 300,000, and saves the
        // second as 700,000.
        for (UsageBase record : records) {
            if (deltaBytes == 0)
                break;
            record.setTimestamp2(record.getTimestamp2() - deltaBytes);
            if (record.getTimestamp2() < 0) {
                // A record driven below zero is deleted and its overshoot becomes the remaining
                // excess; one that lands exactly on 0 is saved and ends the loop.
                deltaBytes = Math.abs(record.getTimestamp2());
                UsageRepository.deleteUsage(record);
            } else {
                UsageRepository.insertUsage(record);
                break;
            }
        }
    }

    /**
     * Schedule sync.
     */
    public static void scheduleSync(Context context) {
        // Only schedules the next alarm; unlike syncIfConnected it neither checks nor stores the
        // connection.
        scheduleAlarm(context);
    }

    private static void flushBatch(List<AppDataUsageReceived> receivedRecords, List<AppDataUsageSend> sentRecords, List<UsageBase> usage) {
        // Usage rows are written before the baselines, and all three lists are cleared so the
        // caller can keep filling them.
        UsageRepository.insertUsageList(usage);
        CallDao.saveReceivedList(receivedRecords);
        CallDao.saveSentList(sentRecords);
        receivedRecords.clear();
        sentRecords.clear();
        usage.clear();
    }

    /**
     * Starts counting data, managing data and optionally rescheduling the sync
     *
     * @param withUpdate the with update
     */
    public static void startMonitoring(final boolean withUpdate) {
        Context context = CallisticsApplication.getAppContext();
        // The package list is read on the calling thread and captured by the background task.
        final Collection<PackageInfo> packages = context.getPackageManager()
                .getInstalledPackages(0);
        AsyncTaskRunner async = new AsyncTaskRunner();
        async.setListener(new AsyncListener() {
            @Override
            public void onPreExecute2() {
            }

            @Override
            public void onPostExecute2(AsyncResult result) {
                // syncNow is triggered from the listener's post-execute callback, not from the
                // background task.
                syncNow();
            }
        });
        async.runInBackground(new Task() {
            public Boolean executeAsync() {
                Log.d(getTag(), "executeAsync");
                boolean result = saveData(packages);
                // With withUpdate the connection is re-saved and the alarm rescheduled only when a
                // network is connected.
                if (withUpdate) DataMonitor.syncIfConnected(CallisticsApplication.getAppContext());
                return result;
            }

            @Override
            public Object call() {
                return executeAsync();
            }
        });

    }

    /**
     * Same lookup-or-create pattern as sentRecord, for received bytes.
     */
    private static AppDataUsageReceived receivedRecord(int uid, long received) {
        AppDataUsageReceived appDataUsageReceived = CallDao.findReceived(uid);
        if (appDataUsageReceived == null) {
            appDataUsageReceived = new AppDataUsageReceived();
            appDataUsageReceived.setAppUid(uid);
        }
        appDataUsageReceived.setUsage(received);
        return appDataUsageReceived;
    }

    /**
     * Gets tag.
     *
     * @return the tag
     */
    static String getTag() {
        return tag;
    }

    /**
     * Adds the tethering package, filters by uid and returns the packageInfos.
     *
     * @param packagesList List of packages.
     * @return Collection collection of packageInfos filtered by uid
     */
    public static Collection<PackageInfo> filterByUid(Collection<PackageInfo> packagesList) {
        // Keeps the first package seen per uid, so apps sharing a uid are measured once; the
        // result is the map's value view, in no defined order.
        HashMap<Integer, PackageInfo> uidMap = new HashMap<>();
        // Appends to the caller's collection, which therefore must accept add.
        packagesList.add(createTetheringInfo());
        for (PackageInfo pack : packagesList) {
            PackageInfo existingPack = uidMap.get(pack.applicationInfo.uid);
            if (existingPack == null) {
                uidMap.put(pack.applicationInfo.uid, pack);
            }
        }
        return uidMap.values();
    }

    /**
     * Monitors data usage and persists it.
     *
     * @param context The application context
     * @return whether traffic statistics are available
     */
    public static boolean monitorDataUsage(Context context) {
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
        // A -1 from either counter marks data tracking unsupported and skips all further work.
        if ((TrafficStats2.getSim0Received() == -1) || (TrafficStats2.getTotalSent() == -1)) {
            AppProperties.setOsSupportedForData(false, context);
            return false;
        }
        AppProperties.setOsSupportedForData(true, context);
        // First run only: clears totals, rebuilds summaries, stores SIM totals (index 0 from the
        // SIM counters, index 1 from the device totals) and captures every uid's counters as
        // baselines, so later saveData deltas start from now.
        if (!AppProperties.isFirstInitV26Done()) {
            DataTotals.clearTotals();
            new UsageRepository().rebuildSummaries();
            DataTotals.setSentTotalForSim(TrafficStats2.getSim0Sent(), 0);
            DataTotals.setReceivedTotalForSim(TrafficStats2.getSim0Received(), 0);
            DataTotals.setSentTotalForSim(TrafficStats2.getTotalSent(), 1);
            DataTotals.setReceivedTotalForSim(TrafficStats2.getTotalReceived(), 1);

            List<AppDataUsageReceived> receivedRecords = new ArrayList<>();
            List<AppDataUsageSend> sentRecords = new ArrayList<>();
            Collection<PackageInfo> filteredPacks = filterByUid(packs);

            for (PackageInfo pack : filteredPacks) {
                // A NumberFormatException skips only that package's baseline.
                try {
                    Measure usage = usageFromService(pack.applicationInfo.uid);
                    receivedRecords.add(receivedRecord(pack.applicationInfo.uid, usage.getFirst()));
                    sentRecords.add(sentRecord(pack.applicationInfo.uid, usage.getSecond()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            CallDao.saveReceivedList(receivedRecords);
            CallDao.saveSentList(sentRecords);
            syncIfConnected(context);
            // The done flag is set last, after baselines are saved and the alarm possibly
            // rescheduled.
            AppProperties.setFirstInitV26Done(true, context);
        }
        return true;
    }

    private static PackageInfo createTetheringInfo() {
        PackageInfo tetheringInfo = new PackageInfo();
        tetheringInfo.applicationInfo = new ApplicationInfo();
        // Matches the uid saveTethering writes on its tethering records.
        tetheringInfo.applicationInfo.uid = -5;
        tetheringInfo.packageName = "my.system.tethering";
        tetheringInfo.applicationInfo.name = "Wi-Fi Tethering";
        return tetheringInfo;
    }

    /**
     * Sync if connected.
     *
     * @param context the context
     */
    public static void syncIfConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.
                CONNECTIVITY_SERVICE);

        // Without an active connected network nothing is stored and the alarm is not rescheduled.
        NetworkInfo active = cm.getActiveNetworkInfo();
        if (active != null && active.isConnected()) {
            //store the active connection and reset the sync alarm
            ItemState currentState = new ItemState();
            // status takes the ConnectivityManager network type and flag the roaming state;
            // fillRecord copies both onto usage records.
            currentState.setStatus(active.getType());
            currentState.setFlag(active.isRoaming());
            AppProperties.saveActiveConnection(context, currentState);
            scheduleAlarm(context);
        }
    }

    /**
     * Schedule alarm.
     *
     * @param context the context
     */
    public static void scheduleAlarm(Context context) {
        // Retrieve a PendingIntent that will perform a broadcast
        int interval = AppProperties.getSynchronizationPeriod(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, SynchDataListener.class);
        // Request code 0 and the same target yield the same PendingIntent each time, so
        // AlarmManager.set replaces any alarm already pending for it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
        // One-shot RTC alarm interval seconds from now, so 900 gives 900,000 ms; RTC does not wake
        // a sleeping device.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + interval * 1000, pendingIntent);
    }
}
