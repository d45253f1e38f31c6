/*
 * Builds an IgnoreApps entity from a Data record, copying five Data values into setters whose
 * names differ, such as contact key into app name.
 */
package cz.seltevex.callistics.model.greendao;

import cz.seltevex.callistics.model.Data.Data;
import cz.seltevex.callistics.model.greendao.generated.IgnoreApps;

public class MyIgnoreApps extends IgnoreApps {

    public MyIgnoreApps(Data data) {
        setDisplayName(data.getDisplayName());
        setAppName(data.getContactKey());
        setPackageName(data.getNumber());
        setCategory(data.getLookupUriString());
        setMode(data.getNetworkType());
    }
}
