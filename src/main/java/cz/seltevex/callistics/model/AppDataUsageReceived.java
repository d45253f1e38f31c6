/*
 * Plain DBFlow model with a database id, an app uid and a usage value; AppDataUsageReceivedAdapter
 * moves these fields to and from its table.
 */
package cz.seltevex.callistics.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class AppDataUsageReceived extends BaseModel {

    public Long usage;

    public void setAppUid(Integer appUid) {
        this.appUid = appUid;
    }

    public Long id;

    public Integer appUid;

    public void setUsage(Long usage) {
        this.usage = usage;
    }

    public Long getUsage() {
        return usage;
    }
}
