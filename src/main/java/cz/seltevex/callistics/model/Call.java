/*
 * A call record whose sortKey serves both as its sort order and as the value it shows. compareTo
 * orders calls by descending sortKey, and describe formats that same key as a duration through
 * DateHelper.
 */
package cz.seltevex.callistics.model;

import android.content.Context;

import cz.seltevex.callistics.util.DateHelper;

public class Call extends BaseContactData {


    Long sortKey = 0L;
    Boolean outgoing = false;


    public Call() {
    }

    public Call(Long contactId, String number, String contactKey, String displayName,
            String lookupUriString, Long timestamp, Integer duration, Integer subtype,
            Long sortKey, Boolean outgoing) {

        setContactId(contactId);
        this.number = number;
        this.contactKey = contactKey;
        this.displayName = displayName;
        this.lookupUriString = lookupUriString;
        this.timestamp = timestamp;
        this.duration = duration;
        // A null subtype is stored as -1.
        this.subtype = subtype == null ? -1 : subtype;
        this.sortKey = sortKey;
        this.outgoing = outgoing;
    }

    public int compareSortKey(ContactData compared) {
        // The comparison is reversed, so larger keys sort first: this 5 against compared 9 gives
        // 9.compareTo(5) = 1, and this sorts after. The argument must be a Call, or the cast
        // fails.
        return ((Call) compared).getSortKey().compareTo(this.sortKey);
    }



    @Override
    public String describe(boolean full, Context context) {
        return DateHelper.formatDuration(getValue());
    }


    public void setOutgoing(Boolean outgoing) {
        this.outgoing = outgoing;
    }

    public void setSortKey(Long sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public int compareTo(ContactData compared) {
        return compareSortKey(compared);
    }

    @Override
    public long getValue() {
        return sortKey;
    }

    public Long getSortKey() {
        return sortKey;
    }

    public Boolean getOutgoing() {
        return outgoing;
    }
}
