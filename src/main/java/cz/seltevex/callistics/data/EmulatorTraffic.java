/*
 * Emulator traffic reader that passes the interface name "eth0", set in the constructor, to
 * InterfaceStats for both received and sent bytes.
 */
package cz.seltevex.callistics.data;

import android.util.Log;

final class EmulatorTraffic extends DeviceTraffic {
    private final String rxInterface;
    private final String txInterface;

    EmulatorTraffic() {
        rxInterface = "eth0";
        txInterface = "eth0";
    }

    @Override
    protected String getInterfaceName() {
        // Logs on every call, and both byte getters call this.
        Log.d("EmulatorDevice", "Cell interface: " + rxInterface);
        return rxInterface;
    }

    @Override
    public long getRxBytes() {
        String rxIf = getInterfaceName();
        // A null interface name yields 0 instead of a read.
        if (rxIf == null)
            return 0;

        return InterfaceStats.readRxBytes(rxIf);
    }

    @Override
    public long getTxBytes() {
        String txIf = getInterfaceName();
        if (txIf == null)
            return 0;

        return InterfaceStats.readTxBytes(txIf);
    }
}
