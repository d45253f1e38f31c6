package cz.seltevex.callistics.db.model;

public class UsageTotals {
    long totalBytes = 0L;
    long sentBytes = 0L;

    public UsageTotals() {
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setSentBytes(long sentBytes) {
        this.sentBytes = sentBytes;
    }

    public long getSentBytes() {
        return sentBytes;
    }

    /**
     * Sum of both counters. It is not checked for overflow.
     */
    public long getCombinedBytes() {
        return totalBytes + sentBytes;
    }
}
