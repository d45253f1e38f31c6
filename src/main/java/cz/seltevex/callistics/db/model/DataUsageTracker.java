package cz.seltevex.callistics.db.model;

import cz.seltevex.callistics.DataTotals;
import cz.seltevex.callistics.calls.UsageRepository;
import cz.seltevex.callistics.util.DataMonitor;
import cz.seltevex.callistics.util.TrafficStats2;

public class DataUsageTracker extends UsageTotals {
    private static String TAG = "TotalUsage";
    long mobileTotal = 0L;
    long wifiTotal = 0L;
    long mobileDelta = 0L;
    long wifiDelta = 0L;
    boolean active = true;
    protected ItemState unit;

    public DataUsageTracker(ItemState unit) {
        this.unit = unit;
    }

    /**
     * mobileTotal takes the received counter and wifiTotal the sent counter. mobileDelta and
     * wifiDelta take the totals stored for this SIM. Example: stored 1000, current 1500 gives 500.
     */
    public void computeDeltas() {
        if (this.unit.getStatus() == 0) {
            this.mobileTotal = TrafficStats2.getSim0Received();
            this.wifiTotal = TrafficStats2.getSim0Sent();
        } else {
            this.mobileTotal = TrafficStats2.getTotalReceived();
            this.wifiTotal = TrafficStats2.getTotalSent();
        }

        this.mobileDelta = DataTotals.getReceivedTotalForSim(this.unit.getStatus());
        this.wifiDelta = DataTotals.getSentTotalForSim(this.unit.getStatus());
        // If both counters read zero, no bytes are set and the tracker becomes inactive. Nothing
        // here sets active back to true.
        if (this.mobileTotal > 0L || this.wifiTotal > 0L) {
            this.setSentBytes(mobileTotal - mobileDelta);
            // counters went back (e.g. after reboot): take the current value as is
            if (this.getSentBytes() <= 0L) {
                this.setSentBytes(mobileTotal);
                this.active = false;
            }

            this.setTotalBytes(wifiTotal - wifiDelta);
            // A positive sent difference returns early, so active keeps the value given by the
            // received check.
            if (this.getTotalBytes() > 0L) {
                return;
            }

            this.setTotalBytes(wifiTotal);
        }

        this.active = false;
    }

    /**
     * Writes records before storing the new baseline, so the deltas are always taken against the
     * previous stored totals.
     */
    public void saveDeltas(String phone) {
        UsageRepository ur = new UsageRepository();
        // No record is written when no baseline was stored yet (delta 0) or when computeDeltas
        // marked the tracker inactive.
        if (mobileDelta > 0L && active) {
            DataTotal total = (DataTotal) DataMonitor.fillRecord(new DataTotal(), "total_data", -4, "total_data", 1, sentBytes, unit, phone);
            UsageRepository.insertSummary(total);
        }

        if (wifiDelta > 0L && active) {
            DataTotal total = (DataTotal) DataMonitor.fillRecord(new DataTotal(), "total_data", -4, "total_data", 2, totalBytes, unit, phone);
            UsageRepository.insertSummary(total);
        }

        // Only positive counters replace the stored baseline, so a zero reading keeps the previous
        // one.
        if (mobileTotal > 0L) {
            DataTotals.setReceivedTotalForSim(mobileTotal, unit.getStatus());
        }

        if (wifiTotal > 0L) {
            DataTotals.setSentTotalForSim(wifiTotal, unit.getStatus());
        }

    }
}
