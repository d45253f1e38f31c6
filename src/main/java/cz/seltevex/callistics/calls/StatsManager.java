/*
 * Holds one statistics type and a period, and forwards each query for that period to a StatsSource
 * picked in setPeriod. setPeriod must run before any load, count or sum method, because source
 * starts null and the dates start unset. CALL, SMS and DATA map to CallDao2, DbSmsDataSource and
 * UsageRepository. The wifi, mobile and roaming methods cast source to UsageRepository, so they
 * need a DATA manager. Incoming methods pass type 1 and outgoing methods pass 2. Network methods
 * pass 1 for wifi and 0 for mobile, plus a roaming flag.
 */
package cz.seltevex.callistics.calls;

import android.content.Context;

import cz.seltevex.callistics.model.BaseContactData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Loads statistics records of one type for a chosen period.
 */
public class StatsManager {
    public enum TrafficKind {INCOMING, OUTGOING, WIFI, MOBILE_DATA, ROAMING_DATA, TOTAL}

    public enum StatsType {CALL, SMS, DATA, NONE, SUMMARY};
    private StatsType statsType;

    private Context context;

    private List<BaseContactData> summaryRecords;
    private Date startDate;
    private Date endDate;

    /**
     * Package-private and null until setPeriod. For NONE or SUMMARY the switch assigns nothing, so
     * source keeps whatever value it had before.
     */
    StatsSource source = null;

    private List<BaseContactData> callRecords = new ArrayList<>();
    private List<BaseContactData> smsRecords = new ArrayList<>();
    private List<BaseContactData> dataRecords = new ArrayList<>();
    private List<BaseContactData> incomingRecords = new ArrayList<>();
    private List<BaseContactData> outgoingRecords = new ArrayList<>();
    private List<BaseContactData> roamingRecords = new ArrayList<>();

    private long callTotal = 0;
    private long smsTotal = 0;
    private long dataTotal = 0;
    private long wifiTotal = 0;
    private long mobileTotal = 0;
    private long roamingTotal = 0;

    private HashMap<String, BaseContactData> callsByNumber = new HashMap<>();
    private HashMap<String, BaseContactData> smsByNumber = new HashMap<>();
    private HashMap<String, BaseContactData> dataByNumber = new HashMap<>();
    private HashMap<String, BaseContactData> wifiByNumber = new HashMap<>();
    private HashMap<String, BaseContactData> mobileByNumber = new HashMap<>();
    private HashMap<String, BaseContactData> roamingByNumber = new HashMap<>();

    public StatsManager(StatsType statsType, Context context) {
        this.statsType = statsType;
        this.context = context;
    }

    /**
     * Replaces every list and map with a new empty one and sets every total to zero, so figures
     * from an earlier period cannot carry over. summaryRecords stays null until the first call.
     */
    private void resetCaches() {
        callRecords = new ArrayList<>();
        smsRecords = new ArrayList<>();
        dataRecords = new ArrayList<>();
        incomingRecords = new ArrayList<>();
        outgoingRecords = new ArrayList<>();
        roamingRecords = new ArrayList<>();

        callTotal = 0;
        smsTotal = 0;
        dataTotal = 0;
        wifiTotal = 0;
        mobileTotal = 0;
        roamingTotal = 0;

        summaryRecords = new ArrayList<>();

        callsByNumber = new HashMap<>();
        smsByNumber = new HashMap<>();
        dataByNumber = new HashMap<>();
        wifiByNumber = new HashMap<>();
        mobileByNumber = new HashMap<>();
        roamingByNumber = new HashMap<>();
    }

    /**
     * Counting works only with a CallDao2 source. Any other source, including a null one, yields
     * 0.
     */
    public int countRecords(Date start, Date end, Integer type){
        if (source instanceof CallDao2){
            return ((CallDao2)source).countCalls(start, end, type);
        }
        return 0;
    }

    /**
     * Calls the source's loadAllRecords, while this class's loadAllRecords below calls
     * source.loadRecords, so the two names reach crossed source methods.
     */
    public List<BaseContactData> loadRecords(){
        return source.loadAllRecords(startDate,endDate);
    }

    /**
     * Passes type 2, the same code the outgoing methods use, together with the caller's limit.
     */
    public List<BaseContactData> loadTopOutgoingRecords(Integer limit){
        return source.loadFilteredRecords(startDate, endDate, 2, limit);
    }
    /**
     * Clears the caches and stores the dates before choosing the source. A new source object is
     * created on every call, even when the type is unchanged.
     */
    public void setPeriod(Date start, Date end) {
        resetCaches();
        startDate = start;
        endDate = end;
        switch (statsType) {
            case CALL:
                source = new CallDao2();
                break;
            case SMS:
                source = new DbSmsDataSource();
                break;
            case DATA:
                source = new UsageRepository();
        }
    }




    public List<BaseContactData> loadAllRecords() {
        return source.loadRecords(startDate, endDate);
    }
    public List<BaseContactData> loadTopMobileRecords(Integer limit){
        // The cast throws ClassCastException when the manager was created for CALL or SMS. Network
        // code 0 with roaming false is the same selection loadMobileRecords uses, here with a
        // limit added.
        return ((UsageRepository)source).listUsageLimited(startDate,endDate,0,false,limit);
    }
    public List<BaseContactData> loadIncomingTimeline(){
        return source.loadRecordsByType(startDate,endDate, 1);
    }
    public List<BaseContactData> loadOutgoingTimeline(){
        return source.loadRecordsByType(startDate,endDate, 2);
    }

    public List<BaseContactData> loadWifiTimeline() {
        // The wifi, mobile and roaming timelines pass null as the third argument and differ only
        // by network code and roaming flag: 1 with false, 0 with false, and 0 with true.
        return ((UsageRepository)source).listUsageWithFallback(startDate,endDate,null, 1,false);
    }
    public List<BaseContactData> loadMobileTimeline() {
        return ((UsageRepository)source).listUsageWithFallback(startDate,endDate,null, 0,false);
    }
    public List<BaseContactData> loadRoamingTimeline() {
        return ((UsageRepository)source).listUsageWithFallback(startDate, endDate, null, 0, true);
    }
    /**
     * The unique variants call loadUniqueRecordsByType with the same codes that the timelines pass
     * to loadRecordsByType.
     */
    public List<BaseContactData> loadIncomingRecords() {
        return source.loadUniqueRecordsByType(startDate, endDate,1);
    }
    public List<BaseContactData> loadAllRecordsOrdered(){
        return source.loadUniqueRecords(startDate,endDate);
    }
    public List<BaseContactData> loadOutgoingRecords() {
        return source.loadUniqueRecordsByType(startDate, endDate, 2);
    }

    public List<BaseContactData> loadWifiRecords(){
        return ((UsageRepository)source).listUsageByType(startDate,endDate, 1,false);
    }

    public List<BaseContactData> loadMobileRecords(){
        return ((UsageRepository)source).listUsageByType(startDate,endDate, 0,false);
    }
    public List<BaseContactData> loadRoamingRecords() {
        return ((UsageRepository)source).listUsageByType(startDate, endDate, 0, true);
    }

    /**
     * Each count is fetched from the source on every call. The total fields reset by resetCaches
     * are not read here.
     */
    public long countOutgoing(){
        return source.sumRecordsByType(startDate,endDate,2);
    }
    public long countIncoming(){
        return source.sumRecordsByType(startDate,endDate,1);
    }
    public long countAll(){
        return source.sumRecords(startDate,endDate);
    }

    /**
     * The sum methods use the same network code and roaming flag pairs as the matching record
     * methods, so a sum covers the same rows that its record list returns.
     */
    public long sumWifi(){
        return ((UsageRepository)source).sumNetworkUsage(startDate,endDate, 1, false);
    }
    public long sumMobile(){
        return ((UsageRepository)source).sumNetworkUsage(startDate, endDate, 0, false);
    }

    public long sumRoaming(){
        return ((UsageRepository)source).sumNetworkUsage(startDate, endDate, 0, true);
    }
}
