/*
 * Groups one mobile Data record, one Wi-Fi Data record and a per-application record so they can
 * travel as a single value; each field stays null until its setter runs.
 */
package cz.seltevex.callistics.model;

import cz.seltevex.callistics.model.Data.Data;
import cz.seltevex.callistics.model.Data.DataPerApplication;

public class DataUsagePackage {

    Data mobile;
    Data wifi;
    DataPerApplication perApplication;


    public DataPerApplication getPerApplication() {
        return perApplication;
    }

    public void setMobile(Data mobile) {
        this.mobile = mobile;
    }

    public void setPerApplication(DataPerApplication perApplication) {
        this.perApplication = perApplication;
    }

    public Data getMobile() {
        return mobile;
    }

    public void setWifi(Data wifi) {
        this.wifi = wifi;
    }

    public Data getWifi() {
        return wifi;
    }
}
