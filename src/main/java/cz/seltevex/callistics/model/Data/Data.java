/*
 * Records a byte count with network type, roaming, SIM slot, label and last sync time, on top of
 * the contact fields it inherits from BaseContactData. compareTo sorts records by bytes, largest
 * first, and describe prints the byte count through ValueAndUnit, which picks the unit. getValue
 * and setValue read and write the same bytes field that getBytes and setBytes use.
 */
package cz.seltevex.callistics.model.Data;

import android.content.Context;

import cz.seltevex.callistics.model.BaseContactData;
import cz.seltevex.callistics.model.BaseData;

public class Data extends BaseContactData implements Comparable {

    long bytes;
    int networkType;
    boolean roaming = false;
    int simSlot;
    /**
     * Holds -1 until setLastSyncTime is called.
     */
    long lastSyncTime = -1;
    String label;

    public Data() {
    }

    public Data(Long contactId, String number, String contactKey, String displayName,
                                         String lookupUriString, Long timestamp, Integer duration,
                                         Integer subtype, Long bytes, Integer networkType,
                                         Boolean roaming, Integer simSlot, String label) {
        // The boxed bytes, networkType, roaming and simSlot arguments are unboxed by the primitive
        // setters, so each must be non-null.
        setContactId(contactId);
        setNumber(number);
        setContactKey(contactKey);
        setDisplayName(displayName);
        setLookupUriString(lookupUriString);
        setTimestamp(timestamp);
        setDuration(duration);
        setSubtype(subtype);
        setBytes(bytes);
        setNetworkType(networkType);
        setRoaming(roaming);
        setSimSlot(simSlot);
        setLabel(label);
    }

    public int compareBytes(BaseData compared) {

        Long bytes1 = Long.valueOf(bytes);
        Long bytes2 = ((Data) compared).getBytes();

        // Compares the other record's bytes to this one's for descending order: this 100 against
        // compared 400 returns 1, so this sorts after. compared must be a Data.
        return bytes2.compareTo(bytes1);
    }


    @Override
    public String describe(boolean full, Context context) {
        // KB allowed, unit shown, precision 0: 1536 bytes becomes 1.5 KB and prints as "1.50 kB".
        ValueAndUnit value = new ValueAndUnit(bytes, true, true, 0);
        return value.toString();
    }


    public void setRoaming(boolean roaming) {
        this.roaming = roaming;
    }


    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    public void setBytes(Long bytes) {
        this.bytes = bytes;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    @Override
    public int compareTo(Object compared) {
        return compareBytes((BaseData) compared);
    }

    public void setSimSlot(int simSlot) {
        this.simSlot = simSlot;
    }

    public void setValue(long value) {
        this.bytes = value;
    }


    @Override
    public long getValue() {
        return bytes;
    }


    public void assignContactKey(String contactKey) {
        // Has the same effect as setContactKey; getLookupKey reads the same field back.
        super.setContactKey(contactKey);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getBytes() {
        return bytes;
    }

    public int getNetworkType() {
        return networkType;
    }

    public int getSimSlot() {
        return simSlot;
    }


    public String getLookupKey() {
        return getContactKey();
    }

    public boolean isRoaming() {
        return roaming;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }
}
