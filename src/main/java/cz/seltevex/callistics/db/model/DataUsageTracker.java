/*
 * Works out the bytes received and sent on a SIM since the last stored counter totals, then
 * records them. computeDeltas must run before saveDeltas, because it fills the current counters,
 * the stored baselines and the active flag that saveDeltas reads. saveDeltas writes summary rows
 * only while active and with a stored baseline. It then keeps the current counters as the next
 * baselines.
 */
package cz.seltevex.callistics.db.model;

import cz.seltevex.callistics.DataTotals;
import cz.seltevex.callistics.calls.UsageRepository;
import cz.seltevex.callistics.util.DataMonitor;
import cz.seltevex.callistics.util.TrafficStats2;

public class DataUsageTracker extends UsageTotals {
    private static String TAG = "TotalUsage";
    long receivedTotal = 0L;
    long sentTotal = 0L;
    long receivedBaseline = 0L;
    long sentBaseline = 0L;
    /**
     * Cleared when a counter looks reset or both counters are zero or below; nothing on this
     * instance sets it back to true.
     */
    boolean active = true;
    protected ItemState unit;

    public DataUsageTracker(ItemState unit) {
        this.unit = unit;
    }

    /**
     * receivedTotal and sentTotal take the device counters, receivedBaseline and sentBaseline the
     * totals stored for this SIM. Example: stored 1000, current 1500 gives 500.
     */
    public void computeDeltas() {
        // Status 0 reads the SIM0 counters; any other status reads the device totals.
        if (this.unit.getStatus() == 0) {
            this.receivedTotal = TrafficStats2.getSim0Received();
            this.sentTotal = TrafficStats2.getSim0Sent();
        } else {
            this.receivedTotal = TrafficStats2.getTotalReceived();
            this.sentTotal = TrafficStats2.getTotalSent();
        }

        this.receivedBaseline = DataTotals.getReceivedTotalForSim(this.unit.getStatus());
        this.sentBaseline = DataTotals.getSentTotalForSim(this.unit.getStatus());
        // With both counters at zero or below, no delta is set and active is cleared.
        if (this.receivedTotal > 0L || this.sentTotal > 0L) {
            this.setReceivedBytes(receivedTotal - receivedBaseline);
            // counters went back (e.g. after reboot): take the current value as is
            if (this.getReceivedBytes() <= 0L) {
                this.setReceivedBytes(receivedTotal);
                this.active = false;
            }

            this.setSentBytes(sentTotal - sentBaseline);
            // A positive sent delta returns with active unchanged. Otherwise sent takes the raw
            // counter and active is cleared: a stored 2000 and a current 1500 give -500, so 1500
            // is used.
            if (this.getSentBytes() > 0L) {
                return;
            }

            this.setSentBytes(sentTotal);
        }

        this.active = false;
    }

    public void saveDeltas(String phone) {
        UsageRepository ur = new UsageRepository();
        // Needs a stored baseline above zero and active still set; the two rows differ in the 1 or
        // 2 passed to fillRecord, for received and sent.
        if (receivedBaseline > 0L && active) {
            DataTotal total = (DataTotal) DataMonitor.fillRecord(new DataTotal(), "total_data", -4, "total_data", 1, receivedBytes, unit, phone);
            UsageRepository.insertSummary(total);
        }

        if (sentBaseline > 0L && active) {
            DataTotal total = (DataTotal) DataMonitor.fillRecord(new DataTotal(), "total_data", -4, "total_data", 2, sentBytes, unit, phone);
            UsageRepository.insertSummary(total);
        }

        // Only positive counters replace the stored totals.
        if (receivedTotal > 0L) {
            DataTotals.setReceivedTotalForSim(receivedTotal, unit.getStatus());
        }

        if (sentTotal > 0L) {
            DataTotals.setSentTotalForSim(sentTotal, unit.getStatus());
        }

    }
}
