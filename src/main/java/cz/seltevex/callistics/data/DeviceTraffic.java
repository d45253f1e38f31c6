/*
 * Gives out one process-wide traffic reader, chosen on the first call to get() and reused
 * afterward. Callers then read cumulative mobile received and sent byte counts through the two
 * abstract getters.
 */
package cz.seltevex.callistics.data;

import android.os.Build;
import android.util.Log;

public abstract class DeviceTraffic {
    private static DeviceTraffic instance;

    public static DeviceTraffic get() {
        // The check and the construction happen under the class lock, so concurrent first calls
        // create only one instance.
        synchronized (DeviceTraffic.class) {
            Log.d("Device", "Device: " + (Build.DEVICE));

            if (instance == null) {
                Log.d("Device", "Device: " + (Build.DEVICE));

                // Only an exact "sdk" product selects the emulator reader; every other device gets
                // the TrafficStats-based one.
                if ((Build.PRODUCT).equals("sdk")) {
                    instance = new EmulatorTraffic();
                } else {
                    instance = new TrafficStatsTraffic();
                }
                Log.i("Device", "Device: " + Build.DEVICE
                        + "/ Interface: " + instance.getInterfaceName());
            }

            return instance;
        }
    }

    public abstract long getRxBytes();

    public abstract long getTxBytes();

    protected abstract String getInterfaceName();
}
