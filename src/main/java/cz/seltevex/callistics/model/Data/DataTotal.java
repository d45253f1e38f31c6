/*
 * A Data subtype with no fields of its own that marks a record as a total. It can be built as a
 * field-by-field copy of any Data, and TotalUsage creates and stores instances of it.
 */
package cz.seltevex.callistics.model.Data;

public class DataTotal extends Data {

    public DataTotal() {

    }

    public DataTotal(Data data) {
        // Copies every Data field except contactId, which stays null. The key and the byte count
        // are each written twice from the same source value, so the result is the same as a single
        // write.
        setTimestamp(data.getTimestamp());
        setDuration(data.getDuration());
        setNumber(data.getNumber());
        setContactKey(data.getContactKey());
        setDisplayName(data.getDisplayName());
        setLookupUriString(data.getLookupUriString());
        setNetworkType(data.getNetworkType());
        assignContactKey(data.getLookupKey());
        setBytes(data.getBytes());
        setValue(data.getValue());
        setRoaming(data.roaming);
        setSimSlot(data.simSlot);
        setSubtype(data.getSubtype());
        setLastSyncTime(data.lastSyncTime);
        setLabel(data.label);
    }

    public DataTotal(Long contactId, String number, String contactKey, String displayName,
                     String lookupUriString, Long timestamp, Integer duration, Integer subtype,
                     Long bytes, Integer networkType, Boolean roaming, Integer simSlot, String label) {
        super(contactId, number, contactKey, displayName, lookupUriString, timestamp, duration, subtype, bytes, networkType, roaming, simSlot, label);
    }
}
