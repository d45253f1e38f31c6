/*
 * Holds a contact's id, name, phone number, key and contact URI, and can fill in the name and URI
 * from the device contacts by phone number. Equality and hashing use only the key, so two objects
 * with the same key count as equal whatever their other fields.
 */
package cz.seltevex.callistics.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

public abstract class ContactData extends BaseModel implements Serializable {
    public Long id;
    public String name;
    public String phoneNumber;
    public String key;
    public String contactUri;
    private boolean resolved = false;

    /**
     * Looks up the phone number in the contacts once and stores the contact's URI and display name.
     */
    public void resolveContact(Context context) {
        Cursor cur = null;
        try {
            // After the first call, even one that failed or found no match, resolved is true and
            // the lookup is not repeated.
            if (resolved) return;
            // The number is URL-encoded into the phone lookup filter URI; only the lookup key and
            // display name columns are read back.
            cur = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(this.phoneNumber)), new String[]{
                    ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.PhoneLookup.NUMBER},
                    null, null, null);
            // Only the first matching row is used; with no match, name and contactUri keep their
            // values.
            if (cur.moveToNext()) {
                this.setContactUri(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI,
                        cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Contacts.LOOKUP_KEY))));
                this.setName(cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME)));
            }
            cur.close();
        } catch (Exception e) {
            // The exception is printed and not rethrown, so execution continues and the object is
            // still marked resolved.
            e.printStackTrace();
        }
        this.resolved = true;
    }

    public void setContactUri(Uri contactUri) {
        // A null Uri leaves the previous value in place.
        if (contactUri != null) {
            this.contactUri = contactUri.toString();
        }
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setContactUri(String contactUri) {
        this.contactUri = contactUri;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Long getId() {
        return id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ContactData)) {
            return false;
        }
        if (this == o) {
            return true;
        }
        ContactData object = (ContactData) o;
        // Compares keys only; two objects with null keys are equal.
        return key == null ? object.key == null : key.equals(object.key);
    }

    @Override
    public int hashCode() {
        // A null key hashes like the empty string, in line with equals treating null keys as
        // equal.
        return (getKey() == null ? "" : key).hashCode();
    }

    public Uri getContactUri() {
        if (contactUri == null) {
            return null;
        }
        return Uri.parse(contactUri);
    }

    public String getContactUriString() {
        return contactUri;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
