/*
 * Wraps android.net.TrafficStats getters one to one, with no state or caching. Every value is
 * cumulative since boot, so an amount over a period needs two readings.
 */
package cz.seltevex.callistics.util;

import android.net.TrafficStats;

/**
 * Byte counters since boot, per uid and for the whole device, read from android.net.TrafficStats.
 * Each getter returns -1 (TrafficStats.UNSUPPORTED) where the device does not count.
 */
public class TrafficStats2 {

    public static long getUidReceived(int uid) {
        // Per-uid counts cover every app that shares the uid.
        return TrafficStats.getUidRxBytes(uid);
    }

    public static long getUidSent(int uid) {
        return TrafficStats.getUidTxBytes(uid);
    }

    /**
     * Mobile network counters: connection status 0 (ConnectivityManager.TYPE_MOBILE).
     */
    public static long getSim0Received() {
        return TrafficStats.getMobileRxBytes();
    }

    public static long getSim0Sent() {
        return TrafficStats.getMobileTxBytes();
    }

    /**
     * All interfaces: the counters of any other connection status.
     */
    public static long getTotalReceived() {
        return TrafficStats.getTotalRxBytes();
    }

    public static long getTotalSent() {
        return TrafficStats.getTotalTxBytes();
    }
}
