/*
 * Turns the device's cumulative traffic counters into received and sent deltas for one connection
 * and stores them as DataTotal rows. measure reads the counters, using the mobile ones for a
 * mobile connection and the all-interface ones otherwise, and subtracts the baselines saved for
 * the connection id. save relies on the values measure left in the fields: it inserts the deltas,
 * then writes the current counters back as the next baselines. The active flags are only ever
 * cleared, so once a direction is marked inactive, later calls on the same instance never save it.
 */
package cz.seltevex.callistics.model.Data;

import cz.seltevex.callistics.PropertiesManagerData;
import cz.seltevex.callistics.datasource.DataDataSource;
import cz.seltevex.callistics.model.greendao.generated.DaoSession;
import cz.seltevex.callistics.util.DataMonitorHelper;
import cz.seltevex.callistics.util.TrafficStatsFile;

public class TotalUsage extends Usage {

    private static String tag = TotalUsage.class.getSimpleName();

    protected ConnectionInfo connection;

    long receivedBytes = 0;
    long sentBytes = 0;
    long storedReceived = 0;
    long storedSent = 0;
    /**
     * Cleared by measure when that direction has no positive delta. Each save branch tests only
     * its own direction's flag.
     */
    boolean receivedActive = true;
    boolean sentActive = true;

    public TotalUsage(ConnectionInfo connection) {
        this.connection = connection;
    }

    public void measure() {

        if(connection.isMobile()) {
            receivedBytes = TrafficStatsFile.getMobileReceived();
            sentBytes = TrafficStatsFile.getMobileSent();
        } else {
            receivedBytes = TrafficStatsFile.getTotalReceived();
            sentBytes = TrafficStatsFile.getTotalSent();
        }

        storedReceived = PropertiesManagerData.getReceivedTotalAp(connection.getId());
        storedSent = PropertiesManagerData.getSentTotalAp(connection.getId());

        // When both counters read zero or less, no delta is computed and both directions become
        // inactive.
        if (receivedBytes > 0 || sentBytes > 0) {
            setReceived(receivedBytes - storedReceived);
            // A delta of zero or less falls back to the raw counter and marks that direction
            // inactive. Example: stored 5000 and counter 3000 gives received 3000, which is not
            // saved.
            if (getReceived() <= 0) {
                setReceived(receivedBytes);
                receivedActive = false;
            }
            setSent(sentBytes - storedSent);
            if (getSent() <= 0) {
                setSent(sentBytes);
                sentActive = false;
            }
        } else {
            receivedActive = false;
            sentActive = false;
        }
    }

    public void save(DaoSession mDaoSession, String contactKey) {

        DataDataSource dataDataSource = new DataDataSource(mDaoSession);

        // A stored baseline of zero or less skips the insert, but the counter is still saved
        // below, so the next call has a baseline. Example: baseline 1000 and counter 4000 inserts
        // 3000 received bytes, and the baseline then becomes 4000.
        if (storedReceived > 0 && receivedActive) {
            // Received rows pass 1 and sent rows pass 2 in the same argument position; the other
            // fixed arguments are the same for both.
            DataTotal dataTotal = (DataTotal) DataMonitorHelper.fillData(new DataTotal(), "total_data",
                    -4, "total_data", 1,
                    received, connection, contactKey);
            DataDataSource.insertDataTotal(mDaoSession, dataTotal);
        }

        if (storedSent > 0 && sentActive) {
            DataTotal dataTotal = (DataTotal) DataMonitorHelper.fillData(new DataTotal(), "total_data",
                    -4, "total_data", 2,
                    sent, connection, contactKey);
            DataDataSource.insertDataTotal(mDaoSession, dataTotal);
        }

        // Baselines are written only after the inserts, and only for positive counters.
        if (receivedBytes > 0) {
            PropertiesManagerData.setReceivedTotalAp(receivedBytes, connection.getId());
        }

        if (sentBytes > 0) {
            PropertiesManagerData.setSentTotalAp(sentBytes, connection.getId());
        }
    }
}
