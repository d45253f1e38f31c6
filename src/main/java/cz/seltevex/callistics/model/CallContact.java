/*
 * A contact entry whose numeric value is a Long sort key, used both for ordering and, formatted as
 * a duration, for its description, plus an enabled flag.
 */
package cz.seltevex.callistics.model;

import android.content.Context;

import cz.seltevex.callistics.util.DateUtils;

public class CallContact extends BaseContactData {
    protected Long sortKey;
    protected Boolean enabled;

    /**
     * Orders contacts by descending sort key.
     */
    public int compareByKey(ContactData contactData) {
        // The argument's key is compared with this one's, reversing natural order: with this key
        // 10 and the other 30, the result is positive, so this entry sorts after. The cast fails
        // for a ContactData that is not a CallContact.
        CallContact callContact = (CallContact) contactData;
        return callContact.getSortKey().compareTo(this.sortKey);
    }

    @Override
    public int compareTo(ContactData contactData) {
        return this.compareByKey(contactData);
    }

    @Override
    public String describe(boolean detail, Context context) {
        // Formats sortKey (via getValue) as a duration. detail and context are not used.
        return DateUtils.formatDuration(getValue());
    }

    @Override
    public long getValue() {
        return sortKey;
    }

    public void setSortKey(Long sortKey) {
        this.sortKey = sortKey;
    }

    public Long getSortKey() {
        return sortKey;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Boolean getEnabled() {
        return enabled;
    }
}
