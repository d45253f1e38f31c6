/*
 * Holds sent and received byte counts; DataUsageTracker fills them with deltas since the stored
 * totals, and getCombinedBytes returns their sum.
 */
package cz.seltevex.callistics.db.model;

public class UsageTotals {
    long sentBytes = 0L;
    long receivedBytes = 0L;

    public UsageTotals() {
    }

    public void setSentBytes(long sentBytes) {
        this.sentBytes = sentBytes;
    }

    public long getSentBytes() {
        return sentBytes;
    }

    public void setReceivedBytes(long receivedBytes) {
        this.receivedBytes = receivedBytes;
    }

    public long getReceivedBytes() {
        return receivedBytes;
    }

    public long getCombinedBytes() {
        return sentBytes + receivedBytes;
    }
}
