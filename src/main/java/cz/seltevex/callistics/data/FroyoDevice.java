/*
 * Reports mobile traffic byte counts from Android's TrafficStats and names its source
 * TrafficStats.
 */
package cz.seltevex.callistics.data;

import android.annotation.TargetApi;
import android.net.TrafficStats;
import android.os.Build;

/**
 * Android 2.2 API specific device.
 */
@TargetApi(Build.VERSION_CODES.FROYO)
final class FroyoDevice extends Device {

    @Override
    protected String getInterfaceName() {
        return "TrafficStats";
    }

    @Override
    public long getRxBytes() {
        long value = TrafficStats.getMobileRxBytes();
        // TrafficStats gives a negative value when counting is unsupported; that is clamped to 0,
        // as in getTxBytes.
        return value >= 0 ? value : 0;
    }

    @Override
    public long getTxBytes() {
        long value = TrafficStats.getMobileTxBytes();
        return value >= 0 ? value : 0;
    }

}
