/*
 * Carries one Measure and two UsageBase values, sent and received, through plain getters and
 * setters with no logic; the fields are package-private, so code in this package can also read and
 * assign them directly.
 */
package cz.seltevex.callistics.model;

import cz.seltevex.callistics.db.model.UsageBase;
import cz.seltevex.callistics.db.model.Measure;

public class TypeConverters {

    Measure counters;
    UsageBase sentUsage;
    UsageBase receivedUsage;

    public Measure getCounters() {
        return counters;
    }

    public void setSentUsage(UsageBase sentUsage) {
        this.sentUsage = sentUsage;
    }

    public void setCounters(Measure counters) {
        this.counters = counters;
    }

    public UsageBase getSentUsage() {
        return sentUsage;
    }

    public void setReceivedUsage(UsageBase receivedUsage) {
        this.receivedUsage = receivedUsage;
    }

    public UsageBase getReceivedUsage() {
        return receivedUsage;
    }
}
