/*
 * Holds a record keyed on a phone number that can be matched to a device contact. loadContact asks
 * the contacts provider's phone lookup about the number once per object and fills in the display
 * name and lookup URI, and the loaded flag stops repeat queries. The lookup URI is kept as a
 * String so the field serializes with the object, and getLookupUri parses it back. Equality and
 * hashing use only contactKey, so records with the same key collapse together in sets and maps
 * whatever their numbers.
 */
package cz.seltevex.callistics.model;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;

import cz.seltevex.callistics.util.ContactHelper;

import java.io.Serializable;

public abstract class BaseData implements Serializable {

    String number;
    String contactKey;
    String displayName;
    String lookupUriString;
    Long contactId;
    private String name;


    /**
     * Set at the end of loadContact even when the query throws, so a failed lookup is not retried
     * on the same object.
     */
    boolean loaded = false;

    /**
     * A null URI is ignored and leaves any earlier string in place.
     */
    public void setLookupUri(Uri lookupUri) {
        if (lookupUri != null) {
            lookupUriString = lookupUri.toString();
        }
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public void setLookupUriString(String lookupUriString) {
        this.lookupUriString = lookupUriString;
    }

    public void loadContact(Context context) {
        Cursor phones = null;
        try {
            if (loaded) {
                return;
            }
            // The number is URI-encoded before it is appended to the filter path, so characters
            // such as + and spaces survive as one path segment.
            Uri contactUri =
                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                            Uri.encode(number));

            phones = context.getContentResolver().query(contactUri, new String[]{
                    ContactsContract.Contacts._ID,
                    ContactsContract.PhoneLookup.LOOKUP_KEY,
                    ContactsContract.PhoneLookup.DISPLAY_NAME,
                    ContactsContract.PhoneLookup.NUMBER
            }, null, null, null);

            // Only the first matching row is read; with no match, the name and URI keep whatever
            // values they had before.
            if (phones.moveToNext()) {

                Uri lookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI,
                        phones.getString(phones
                                .getColumnIndexOrThrow(ContactsContract.PhoneLookup.LOOKUP_KEY)));

                setLookupUri(lookupUri);

                this.setDisplayName(phones.getString(phones
                        .getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME)));
            }
            phones.close();

        } catch (Exception ex) {
            // Any exception, including one from the query or from a missing column, is only
            // printed; the method still goes on to mark the object loaded.
            ex.printStackTrace();
        }
        loaded = true;
    }

    public Bitmap getPhoto(Context mContext) {
        // Looks the photo up by number, not by the stored lookup URI or contact key.
        return ContactHelper.getContactPhoto(mContext, getNumber());

    }


    public void setNumber(String number) {
        this.number = number;
    }

    public void setContactKey(String contactKey) {
        this.contactKey = contactKey;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BaseData)) return false;

        BaseData that = (BaseData) o;

        // Two null keys count as equal; one null and one non-null key do not.
        if (contactKey != null ? !contactKey.equals(that.contactKey) : that.contactKey != null) return false;

        return true;
    }


    public Long getContactId() {
        return contactId;
    }

    public String getName() {
        return name;
    }

    public Uri getLookupUri() {
        return lookupUriString == null ? null : Uri.parse(lookupUriString);
    }

    @Override
    public int hashCode() {
        // A null key hashes like the empty string, which keeps equal objects with null keys in the
        // same bucket, as equals requires.
        return getContactKey() == null ? "".hashCode() : contactKey.hashCode();
    }



    public String getLookupUriString() {
        return lookupUriString;
    }

    public String getNumber() {
        return number;
    }

    public String getContactKey() {
        return contactKey;
    }

    public String getDisplayName() {
        return displayName;
    }
}
