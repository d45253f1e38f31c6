/*
 * Extends ContactData with a creation time, taken when the object is built, and two flags that
 * both start as true. The second constructor copies name, key, phone number and contact URI from
 * an existing ContactData into a new state object.
 */
package cz.seltevex.callistics.model;

import java.util.Date;

public class CallState extends ContactData {
    protected Date createdAt;
    protected boolean enabled;
    protected boolean synced;

    public CallState() {
        this.createdAt = new Date();
        this.enabled = true;
        this.synced = true;
    }

    /**
     * Dereferences contactData at once, so a null argument throws NullPointerException; the URI is
     * read with getContactUriString and handed to setContactUri.
     */
    public CallState(ContactData contactData) {
        super();
        this.createdAt = new Date();
        this.enabled = true;
        this.synced = true;
        this.setName(contactData.getName());
        this.setKey(contactData.getKey());
        this.setPhoneNumber(contactData.getPhoneNumber());
        this.setContactUri(contactData.getContactUriString());
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSynced() {
        return synced;
    }
}
