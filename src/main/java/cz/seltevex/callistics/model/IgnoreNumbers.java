/*
 * A BaseData record for a number, with one flag for calls and one for SMS, both true by default.
 * It also carries a creation date that defaults to when the object was built. Equality comes from
 * BaseData and compares only contactKey.
 */
package cz.seltevex.callistics.model;

import java.util.Date;

public class IgnoreNumbers extends BaseData {
    Date createdAt = new Date();
    boolean ignoreCalls = true;
    boolean ignoreSms = true;

    public IgnoreNumbers() {
    }

    public IgnoreNumbers(BaseData cloned) {
        // Copies name, key, number and lookup URI only; contactId stays null, and createdAt and
        // both flags keep their defaults.
        setDisplayName(cloned.getDisplayName());
        setContactKey(cloned.getContactKey());
        setNumber(cloned.getNumber());
        setLookupUriString(cloned.getLookupUriString());
    }

    public IgnoreNumbers(Long contactId, String number, String contactKey, String displayName,
            String lookupUriString, Date createdAt, Boolean ignoreCalls, Boolean ignoreSms) {

        // ignoreCalls and ignoreSms are unboxed into primitives, so a null throws; createdAt is
        // stored as given, null included.
        this.contactId = contactId;
        this.number = number;
        this.contactKey = contactKey;
        this.displayName = displayName;
        this.lookupUriString = lookupUriString;
        this.createdAt = createdAt;
        this.ignoreCalls = ignoreCalls;
        this.ignoreSms = ignoreSms;
    }


    public void setIgnoreCalls(boolean ignoreCalls) {
        this.ignoreCalls = ignoreCalls;
    }

    public boolean getIgnoreCalls() {
        return ignoreCalls;
    }

    public void setIgnoreSms(boolean ignoreSms) {
        this.ignoreSms = ignoreSms;
    }

    public boolean getIgnoreSms() {
        return ignoreSms;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
