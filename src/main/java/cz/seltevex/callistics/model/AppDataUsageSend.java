/*
 * DBFlow model carrying a database id, an app uid and a usage amount, which
 * AppDataUsageSendAdapter stores in and loads from its table.
 */
package cz.seltevex.callistics.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class AppDataUsageSend extends BaseModel {

    public Long usage;

    public void setAppUid(Integer appUid) {
        this.appUid = appUid;
    }

    public void setUsage(Long usage) {
        this.usage = usage;
    }

    public Long id;

    public Long getUsage() {
        return usage;
    }

    public Integer appUid;

}
