/*
 * Collects per-app network usage from NetworkStatsManager on Android M and later, grouped by app
 * uid. queryUsage walks every bucket from the given start until one day past now. The first bucket
 * for a uid opens that uid's list; addBucket merges later buckets into an entry with the same uid
 * and time window, or appends a new entry. UsageEntry holds the summed bytes received and sent in
 * one window, and getSubscriberId supplies the subscriber id passed to the query.
 */
package cz.seltevex.callistics.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@TargetApi(Build.VERSION_CODES.M)
public class NetworkStatsHelper {

    /**
     * Byte counts start from the bucket it was built from and grow as buckets with the same uid
     * and window are added.
     */
    public static class UsageEntry {
        private long startTime;
        private long endTime;
        private int uid;
        private long rxBytes;
        private long txBytes;
        public UsageEntry(NetworkStats.Bucket bucket) {
            this.uid = bucket.getUid();
            this.startTime = bucket.getStartTimeStamp();
            this.endTime = bucket.getEndTimeStamp();
            this.rxBytes = bucket.getRxBytes();
            this.txBytes = bucket.getTxBytes();
        }

        public int getUid() {
            return uid;
        }

        public void addRxBytes(long rxBytes) {
            this.rxBytes += rxBytes;
        }

        public long getStartTime() {
            return startTime;
        }

        public void addTxBytes(long txBytes) {
            this.txBytes += txBytes;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getRxBytes() {
            return rxBytes;
        }

        public long getTxBytes() {
            return txBytes;
        }

        /**
         * Matches an entry to a raw Bucket by start, end and uid, which is how addBucket finds the
         * entry a bucket belongs to; any other object falls back to Object identity.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof NetworkStats.Bucket) {
                NetworkStats.Bucket bucket = ((NetworkStats.Bucket) o);
                return this.startTime == bucket.getStartTimeStamp() &&
                        this.endTime == bucket.getEndTimeStamp() &&
                        this.uid == bucket.getUid();
            }
            return super.equals(o);
        }
    }

    /**
     * Returns an empty array when the service is missing. On a RemoteException or
     * NullPointerException the buckets read so far are still returned.
     */
    public static SparseArray<List<UsageEntry>> queryUsage(Context context, int networkType, String subscriberId, long startTime) {
        SparseArray<List<UsageEntry>> result = new SparseArray<>();
        NetworkStatsManager networkStatsManager = (NetworkStatsManager) context.getApplicationContext()
                .getSystemService(Context.NETWORK_STATS_SERVICE);

        if (networkStatsManager == null) return result;

        Calendar endDate = Calendar.getInstance();
        // The end is set one day after now, so buckets up to the current moment fall inside the
        // range.
        endDate.add(Calendar.DAY_OF_MONTH, 1);

        NetworkStats rawResult;
        try {
            rawResult = networkStatsManager.queryDetails(networkType,
                    subscriberId, startTime, endDate.getTimeInMillis());
            NetworkStats.Bucket bucket;
            List<UsageEntry> uidList;
            while (rawResult.hasNextBucket()) {
                // A new Bucket each time round; UsageEntry takes its values out of it.
                bucket = new NetworkStats.Bucket();
                rawResult.getNextBucket(bucket);
                uidList = result.get(bucket.getUid());
                if (uidList == null) {
                    uidList = new ArrayList<>();
                    uidList.add(new UsageEntry(bucket));
                    result.put(bucket.getUid(), uidList);
                } else {
                    addBucket(uidList, bucket);
                }
            }
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
        return result;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSubscriberId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns an empty string when no TelephonyManager is available.
        return tm != null ? tm.getSubscriberId() : "";
    }

    /**
     * Scans the uid's entries in order; a bucket with the same start, end and uid is summed in, so
     * two buckets of 10 received bytes in one window become one entry of 20. Otherwise the bucket
     * starts a new entry.
     */
    private static void addBucket(List<UsageEntry> currentBuckets, NetworkStats.Bucket bucket) {
        for (UsageEntry entry : currentBuckets) {
            if (entry.equals(bucket)) {
                entry.addRxBytes(bucket.getRxBytes());
                entry.addTxBytes(bucket.getTxBytes());
                return;
            }
        }

        currentBuckets.add(new UsageEntry(bucket));
    }
}
