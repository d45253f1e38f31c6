/*
 * Reads one kernel counter file for an interface and parses its first line as a long. The rx and
 * tx getters differ only in the name of the counter file.
 */
package cz.seltevex.callistics.data;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Byte counters of one network interface, read from /sys/class/net/&lt;interface&gt;/statistics.
 * An unreadable counter gives 0.
 */
final class InterfaceStats {

    static long readRxBytes(String iface) {
        return read(iface, "rx_bytes");
    }

    static long readTxBytes(String iface) {
        return read(iface, "tx_bytes");
    }

    private static long read(String iface, String counter) {
        try (BufferedReader reader = new BufferedReader(
                new FileReader("/sys/class/net/" + iface + "/statistics/" + counter))) {
            // The file holds a single decimal number, and trim drops its trailing newline before
            // parsing.
            return Long.parseLong(reader.readLine().trim());
        } catch (IOException e) {
            return 0;
        }
    }
}
