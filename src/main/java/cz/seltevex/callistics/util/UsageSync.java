/*
 * Copies per-app network byte counts from the system usage statistics into the local usage store,
 * once for Wi-Fi and, when phone state access is granted, once for mobile. performSync drives each
 * pass through computeSyncTime, which groups the latest stored records by uid, hands each
 * package's entries and stored records to buildPackageSummary, and inserts all resulting records
 * in one call. buildPackageSummary uses computeCarry to avoid storing an entry twice and to fold
 * its extra bytes into the matching stored record, and buildRecord to turn the other entries into
 * new records. The times each pass returns are saved and become the start of the next query.
 * startSync runs the whole sync off the main thread and notifies the rest of the app when it ends.
 */
package cz.seltevex.callistics.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.util.SparseArray;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import cz.seltevex.callistics.AppProperties;
import cz.seltevex.callistics.CallisticsApplication;
import cz.seltevex.callistics.calls.StatsManager;
import cz.seltevex.callistics.calls.UsageRepository;
import cz.seltevex.callistics.db.model.ItemState;
import cz.seltevex.callistics.db.model.UsageBase;
import cz.seltevex.callistics.widget.WidgetUpdater;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public class UsageSync {
    private static final String TAG = DataMonitor.class.getSimpleName();

    /**
     * One record per direction: type 2 stores the entry's sent bytes in timestamp2 and any other
     * type its received bytes, with the uid as category, the entry start as extra and the pass's
     * syncId as label.
     */
    private static UsageBase buildRecord(NetworkStatsHelper.UsageEntry entry, String appName, String packageName, int type, ItemState itemState, String syncId) {
        Long currTime = System.currentTimeMillis();
        UsageBase usageBase = new UsageBase();
        usageBase.setType(type);
        usageBase.setTimestamp2(type == 2 ? entry.getTxBytes() : entry.getRxBytes());
        // Only the part before the first colon is kept, so "pkg:remote" becomes "pkg"; a null name
        // stays null.
        usageBase.setKey(packageName != null ? packageName.split(":")[0] : packageName);
        usageBase.setCategory(entry.getUid());
        usageBase.setExtra(entry.getStartTime());
        // The end time is capped at the current time, so an entry ending at 10,000 read at 9,000
        // is stored with 9,000.
        usageBase.setTimestamp(entry.getEndTime() > currTime ? currTime : entry.getEndTime());
        usageBase.setName2(appName);
        usageBase.setKind(itemState.getStatus());
        usageBase.setEnabled(itemState.isFlag());
        usageBase.setLabel(syncId);

        return usageBase;
    }

    // An entry starting at the same time as the last stored record only adds the bytes
    // exceeding what that record already counted; any other entry becomes a new record.
    private static SyncSlice computeCarry(NetworkStatsHelper.UsageEntry entry,
                                          long lastTime,
                                          long remainingCarry,
                                          int type) {
        boolean isTx = type == 2;
        boolean emit = false;
        long carried = 0;
        long remaining = remainingCarry;

        // A zero lastTime means no stored record of this direction exists, so every entry is new.
        // Example: a stored record starting at 1,000 already counts 500 bytes; an entry starting
        // at 1,000 with 800 bytes carries 300 and leaves 0 remaining; with 300 bytes it carries
        // nothing and leaves 200 for the next entry; an entry starting at 2,000 is emitted and
        // leaves the 500 untouched.
        if (entry.getStartTime() != lastTime || lastTime == 0) {
            emit = true;
        } else {
            long delta = isTx ? entry.getTxBytes() : entry.getRxBytes();
            if (delta - remainingCarry > 0) {
                carried = (isTx ? entry.getTxBytes() : entry.getRxBytes()) - remainingCarry;
                remaining = 0;
            } else {
                remaining -= isTx ? entry.getTxBytes() : entry.getRxBytes();
            }
        }

        return new SyncSlice(remaining, carried, emit);
    }

    /**
     * Returns the new records for one package, the earliest start among its entries still open at
     * the current time (Long.MAX_VALUE if none), and its latest end time (0 if none).
     */
    private static SyncSummary buildPackageSummary(PackageInfo info,
                                                   List<NetworkStatsHelper.UsageEntry> entries,
                                                   List<UsageBase> existing,
                                                   Context context,
                                                   ItemState itemState,
                                                   String syncId) {
        int uid = info.applicationInfo.uid;
        List<UsageBase> records = new ArrayList<>();
        String nameForUid = context.getPackageManager().getNameForUid(uid);
        String appName;
        String packageName;
        // The two special packages get fixed keys in place of a label, and keep their own package
        // name.
        if (info.packageName.equals("my.system.services.package")) {
            appName = "system_services_key";
            packageName = info.packageName;
        } else if (info.applicationInfo.uid != 1013) {
            packageName = info.packageName.equals("my.system.tethering") ? info.packageName : nameForUid;
            appName = info.applicationInfo.loadLabel(context.getPackageManager()).toString();
        } else {
            appName = "media_streaming_key";
            packageName = info.packageName;
        }

        Long currTime = System.currentTimeMillis();
        long lastTx = 0L;
        long lastRx = 0L;
        long remainingCarryTx = 0L;
        long remainingCarryRx = 0L;
        long carryDataTx = 0L;
        long carryDataRx = 0L;
        long earliest = Long.MAX_VALUE;
        long latest = 0L;

        // Stored bytes are summed per direction over all stored records of the uid, while lastTx
        // and lastRx end up holding the start time of the last stored record of each direction in
        // list order.
        if (existing != null) {
            for (UsageBase stored : existing) {
                if (stored.getType() == 2) {
                    remainingCarryTx += stored.getTimestamp2();
                    lastTx = stored.getExtra();
                } else {
                    remainingCarryRx += stored.getTimestamp2();
                    lastRx = stored.getExtra();
                }
            }
        }

        for (NetworkStatsHelper.UsageEntry entry : entries) {
            // Only entries whose end is still in the future count toward earliest; the oldest such
            // start becomes this package's result, from which the next query begins.
            if (entry.getEndTime() > currTime && entry.getStartTime() < earliest) {
                earliest = entry.getStartTime();
            }
            if (entry.getEndTime() > latest) {
                latest = entry.getEndTime();
            }

            // Zero-byte directions are skipped, so an entry with only received traffic makes no
            // sent record and leaves the sent carry unchanged.
            if (entry.getTxBytes() != 0) {
                SyncSlice slice = computeCarry(entry, lastTx, remainingCarryTx, 2);
                remainingCarryTx = slice.getRemaining();
                if (slice.isEmit()) {
                    records.add(buildRecord(entry, appName, packageName, 2, itemState, syncId));
                }
                carryDataTx += slice.getCarried();
            }

            if (entry.getRxBytes() != 0) {
                SyncSlice slice = computeCarry(entry, lastRx, remainingCarryRx, 1);
                remainingCarryRx = slice.getRemaining();
                if (slice.isEmit()) {
                    records.add(buildRecord(entry, appName, packageName, 1, itemState, syncId));
                }
                carryDataRx += slice.getCarried();
            }
        }

        // Carried bytes go onto the first stored record of the matching direction, which is then
        // returned with the new records; each carry is zeroed once used, so later stored records
        // of that direction are left alone.
        if (existing != null && (carryDataRx != 0 || carryDataTx != 0)) {
            for (UsageBase stored : existing) {
                if (carryDataTx != 0 || carryDataRx != 0) {
                    if (stored.getType() == 2) {
                        if (carryDataTx != 0) {
                            stored.setTimestamp2(stored.getTimestamp2() + carryDataTx);
                            records.add(stored);
                            carryDataTx = 0;
                        }
                        continue;
                    }
                    if (carryDataRx != 0) {
                        stored.setTimestamp2(stored.getTimestamp2() + carryDataRx);
                        records.add(stored);
                        carryDataRx = 0;
                    }
                }
            }
        }

        return new SyncSummary(earliest, latest, records);
    }

    /**
     * Returns the earliest still-open start across all packages, else the latest end time, else
     * null; with no open entry and a latest end of 5,000 it returns 5,000.
     */
    private static Long computeSyncTime(Context context, Collection<PackageInfo> allPackageList, ItemState itemState) {
        // One id per pass, set as the label of every new record made in this pass.
        String syncId = UUID.randomUUID().toString();
        Collection<PackageInfo> packageList = DataMonitor.filterByUid(allPackageList);
        // The query starts from the time saved for this network status by the previous pass.
        SparseArray<List<NetworkStatsHelper.UsageEntry>> data = NetworkStatsHelper.queryUsage(context, itemState.getStatus(), itemState.getLabel(), AppProperties.getLastDataSyncByType(context, itemState.getStatus()));
        List<UsageBase> usageList = new ArrayList<>();

        // Stored records are grouped by category, which buildRecord fills with the uid, so each
        // package receives only its own records.
        List<UsageBase> existingData = new UsageRepository().findLatestUsage(itemState.getStatus(), itemState.isFlag());
        SparseArray<List<UsageBase>> existingDataSA = new SparseArray<>();
        for (UsageBase usageBase : existingData) {
            List<UsageBase> packageUsage = existingDataSA.get(usageBase.getCategory());
            if (packageUsage == null) {
                packageUsage = new ArrayList<>();
                packageUsage.add(usageBase);
                existingDataSA.put(usageBase.getCategory(), packageUsage);
            } else {
                packageUsage.add(usageBase);
            }
        }

        long earliest = Long.MAX_VALUE;
        long latest = 0;
        for (PackageInfo info : packageList) {
            List<NetworkStatsHelper.UsageEntry> entries = data.get(info.applicationInfo.uid);
            // Packages without traffic in the queried range add no records and do not affect the
            // returned times.
            if (entries == null || entries.isEmpty()) {
                continue;
            }

            SyncSummary summary = buildPackageSummary(info, entries, existingDataSA.get(info.applicationInfo.uid), context, itemState, syncId);
            usageList.addAll(summary.getRecords());
            if (summary.getEarliest() < earliest) {
                earliest = summary.getEarliest();
            }
            if (summary.getLatest() > latest) {
                latest = summary.getLatest();
            }
        }

        // Records of all packages are inserted together, after every package has been processed.
        UsageRepository.insertUsageList(usageList);
        if (earliest == Long.MAX_VALUE) {
            if (latest == 0) {
                return null;
            }
            return latest;
        }
        return earliest;
    }

    /**
     * Synchronizes data consumption in the background
     *
     * @param context context
     */
    public static void startSync(Context context) {
        SyncTask task = new SyncTask(new SyncCallback() {
            @Override
            public void onFinished() {
                // The callback fetches the application context rather than keeping the one given
                // to startSync, then broadcasts, checks data limits and refreshes widgets, in that
                // order.
                Context context = CallisticsApplication.getAppContext();
                Intent intent = new Intent();
                intent.setAction("cz.seltevex.callistics.ACTION_SYNC_DATA");
                context.sendBroadcast(intent);
                AppUpdater.checkLimits(context, StatsManager.StatsType.DATA);
                WidgetUpdater.updateAllWidgets();
            }
        });
        // doInBackground runs performSync on a worker thread; onPostExecute runs the callback on
        // the main thread afterwards.
        task.execute(context);
    }

    @SuppressLint("MissingPermission")
    public static void performSync(Context context) {
        // Without usage access nothing is queried, stored or saved, and the previous sync times
        // stay as they were.
        if (!PermissionUtils.hasUsageAccess(context)) {
            return;
        }
        long startTime = System.currentTimeMillis();
        Long lastSync;
        Long lastMobileSync = null;
        // One ItemState is reused: status 1 with an empty label for the Wi-Fi pass, then status 0
        // with the subscriber id for the mobile pass; the flag stays false for both.
        ItemState itemState = new ItemState();
        itemState.setStatus(1);
        itemState.setFlag(false);
        itemState.setLabel("");
        List<PackageInfo> list = context.getApplicationContext().getPackageManager().getInstalledPackages(0);
        lastSync = computeSyncTime(context, list, itemState);
        // Without phone state permission lastMobileSync stays null and only the Wi-Fi pass runs.
        if (ActivityCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
            itemState.setStatus(0);
            itemState.setLabel(NetworkStatsHelper.getSubscriberId(context));
            lastMobileSync = computeSyncTime(context, list, itemState);
        }

        // The old times are read before saveLastDataSyncs overwrites them, so the deltas below
        // compare against the previous pass.
        long lastDataSyncMobileOld = AppProperties.getLastDataSyncByType(context, 0);
        long lastDataSyncWifiOld = AppProperties.getLastDataSyncByType(context, 1);
        AppProperties.saveLastDataSyncs(lastSync, lastMobileSync, context);
        CustomEvent customEvent = new CustomEvent("Synchronization period 2");
        if (lastMobileSync != null) {
            customEvent.putCustomAttribute("Mobile", (lastMobileSync - lastDataSyncMobileOld) / 1000);
        }
        if (lastSync != null) {
            customEvent.putCustomAttribute("Wifi", (lastSync - lastDataSyncWifiOld) / 1000);
        }

        // Deltas are in whole seconds, so 1,500 ms gives 1 and the custom event is logged, while
        // 999 ms gives 0 and counts as no change.
        boolean mobileChanged = lastMobileSync != null && (lastMobileSync - lastDataSyncMobileOld) / 1000 != 0;
        boolean wifiChanged = lastSync != null && (lastSync - lastDataSyncWifiOld) / 1000 != 0;
        if (mobileChanged || wifiChanged) {
            Answers.getInstance().logCustom(customEvent);
        }
        Log.d(TAG, "Synchronization took " + (System.currentTimeMillis() - startTime) + " ms.");
    }

    /**
     * Wraps performSync in an AsyncTask; both overrides delegate to the named helper methods.
     */
    public static class SyncTask extends AsyncTask<Context, Void, Void> {
        private SyncCallback callback;

        public SyncTask(SyncCallback callback) {
            this.callback = callback;
        }

        /**
         * Reads the first argument's application context, so execute must be given at least one
         * context.
         */
        protected Void syncInBackground(Context... contexts) {
            performSync(contexts[0].getApplicationContext());
            return null;
        }

        protected void onSyncDone(Void result) {
            // Calls the base onPostExecute before notifying the callback; with a null callback the
            // task just ends.
            super.onPostExecute(result);
            if (callback != null) {
                callback.onFinished();
            }
        }

        @Override
        protected Void doInBackground(Context... contexts) {
            return syncInBackground(contexts);
        }

        @Override
        protected void onPostExecute(Void result) {
            onSyncDone(result);
        }
    }

    public interface SyncCallback {
        void onFinished();
    }

    /**
     * Result of computeCarry: bytes still counted by stored records, bytes to add to a stored
     * record, and whether the entry becomes a new record.
     */
    private static class SyncSlice {
        private final long remaining;
        private final long carried;
        private final boolean emit;

        public SyncSlice(long remaining, long carried, boolean emit) {
            this.remaining = remaining;
            this.carried = carried;
            this.emit = emit;
        }

        public long getRemaining() {
            return remaining;
        }

        public long getCarried() {
            return carried;
        }

        public boolean isEmit() {
            return emit;
        }
    }

    /**
     * Per-package result of buildPackageSummary, which computeSyncTime merges into the times and
     * records of the whole pass.
     */
    private static class SyncSummary {
        private final long earliest;
        private final long latest;
        private final List<UsageBase> records;

        public SyncSummary(long earliest, long latest, List<UsageBase> records) {
            this.earliest = earliest;
            this.latest = latest;
            this.records = records;
        }

        public long getEarliest() {
            return earliest;
        }

        public long getLatest() {
            return latest;
        }

        public List<UsageBase> getRecords() {
            return records;
        }
    }
}
