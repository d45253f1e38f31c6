/*
 * Holds one row of the IGNORE_APPS table as plain getters and setters over boxed fields, so every
 * value, numbers and the roaming flag included, can be null. IgnoreAppTable reads and writes these
 * fields only through the accessors and sets the id after an insert, while the BaseModel
 * superclass ties the object to DBFlow's model operations.
 */
package cz.seltevex.callistics.model;


import com.raizlabs.android.dbflow.structure.BaseModel;
public class IgnoreApp extends BaseModel {


    /**
     * Null until set by a load from the table or by IgnoreAppTable.updateAutoIncrement after an
     * insert.
     */
    private Long id;
    private String phoneNumber;
    private String phoneNumber9digits;
    private String name;
    private String contactUri;
    private Long dayTime;
    private Integer type;
    private Integer simId;
    private Long usage;
    private Integer appUid;
    /**
     * Stored as an integer through the table's Boolean converter; a null flag is kept as NULL in
     * the column.
     */
    private Boolean roaming;
    private Integer wifiMobileType;
    /**
     * Saved in the column spelled transactionID, with a capital D.
     */
    private String transactionId;
    private Long startTime;

    public void setRoaming(Boolean roaming) {
        this.roaming = roaming;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSimId(Integer simId) {
        this.simId = simId;
    }

    public void setDayTime(Long dayTime) {
        this.dayTime = dayTime;
    }

    public void setPhoneNumber9digits(String phoneNumber9digits) {
        this.phoneNumber9digits = phoneNumber9digits;
    }

    public Long getId() {
        return this.id;
    }

    public void setAppUid(Integer appUid) {
        this.appUid = appUid;
    }

    public void setUsage(Long usage) {
        this.usage = usage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setWifiMobileType(Integer wifiMobileType) {
        this.wifiMobileType = wifiMobileType;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setContactUri(String contactUri) {
        this.contactUri = contactUri;
    }

    public String getPhoneNumber9digits() {
        return this.phoneNumber9digits;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getName() {
        return this.name;
    }

    public String getContactUri() {
        return this.contactUri;
    }

    public Long getDayTime() {
        return this.dayTime;
    }

    public Integer getType() {
        return this.type;
    }

    public Integer getSimId() {
        return this.simId;
    }

    public Long getUsage() {
        return this.usage;
    }

    public Integer getAppUid() {
        return this.appUid;
    }

    public Boolean getRoaming() {
        return this.roaming;
    }

    public Integer getWifiMobileType() {
        return this.wifiMobileType;
    }

    public String getTransactionId() {
        return this.transactionId;
    }

    public Long getStartTime() {
        return this.startTime;
    }
}
