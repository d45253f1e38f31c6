/*
 * Reports mobile-network byte counts from Android's TrafficStats and labels itself "TrafficStats"
 * as its interface name.
 */
package cz.seltevex.callistics.data;

import android.annotation.TargetApi;
import android.net.TrafficStats;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.FROYO)
final class TrafficStatsTraffic extends DeviceTraffic {
    TrafficStatsTraffic() {
    }

    @Override
    protected String getInterfaceName() {
        return "TrafficStats";
    }

    @Override
    public long getRxBytes() {
        long rx = TrafficStats.getMobileRxBytes();
        // TrafficStats returns a negative value when the device cannot report counts; mapping it
        // to 0 means callers never see a negative total.
        if (rx < 0) {
            return 0;
        }

        return rx;
    }

    @Override
    public long getTxBytes() {
        long tx = TrafficStats.getMobileTxBytes();
        if (tx < 0) {
            return 0;
        }

        return tx;
    }

}
