/*
 * Reads emulator traffic counters for the eth0 interface from SysClassNet, logging the interface
 * name each time it is looked up.
 */
package cz.seltevex.callistics.data;

import android.util.Log;

/**
 * Device used when running on the emulator.
 */
final class EmulatorDevice extends Device {

    private final String interfaceName = "eth0";
    private final String cellInterface = "eth0";

    @Override
    protected String getInterfaceName() {
        Log.d("EmulatorDevice", "Cell interface: " + cellInterface);
        return cellInterface;
    }

    @Override
    public long getRxBytes() {
        String device = getInterfaceName();
        // A null interface name yields 0 bytes instead of a SysClassNet lookup; getTxBytes does
        // the same.
        return device == null ? 0 : SysClassNet.getRxBytes(device);
    }

    @Override
    public long getTxBytes() {
        String device = getInterfaceName();
        return device == null ? 0 : SysClassNet.getTxBytes(device);
    }

}
