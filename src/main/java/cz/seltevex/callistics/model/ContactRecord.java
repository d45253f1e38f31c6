/*
 * Builds contact entries from three cursor layouts: columns by fixed position, Contacts provider
 * phone rows, and rows with columns named _id, phoneNumber, name and contactUri. Only the
 * positional reader fills the key and dataId.
 */
package cz.seltevex.callistics.model;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;

import java.io.Serializable;

public class ContactRecord extends ContactData implements Serializable {

    private Long dataId;

    /**
     * Expects column 0 id, 1 phone number, 2 key, 3 name, 4 contact URI and 5 data id. Each NULL
     * column becomes a null field rather than 0 or an empty string.
     */
    public static ContactRecord fromCursor(Cursor cursor) {
        ContactRecord item = new ContactRecord();
        item.setId(cursor.isNull(0) ? null : cursor.getLong(0));
        item.setPhoneNumber(
                cursor.isNull(1) ? null : cursor.getString(1));
        item.setKey(cursor.isNull(2) ? null : cursor.getString(2));
        item.setName(cursor.isNull(3) ? null : cursor.getString(3));
        item.setContactUri(cursor.isNull(4) ? null : cursor.getString(4));
        item.setDataId(cursor.isNull(5) ? null : cursor.getLong(5));
        return item;
    }

    /**
     * Looks columns up by name, so their order doesn't matter, but each named column must be in
     * the cursor's projection. The photo URI is stored as the contact URI.
     */
    public static ContactRecord fromDataCursor(Cursor cursor) {
        ContactRecord item = new ContactRecord();
        item.setId(cursor.getLong(cursor.getColumnIndex(Phone._ID)));
        item.setPhoneNumber(
                cursor.getString(cursor.getColumnIndex(Phone.NUMBER)));
        item.setName(cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME)));
        item.setContactUri(
                cursor.getString(cursor.getColumnIndex(Data.PHOTO_URI)));
        return item;
    }

    public static ContactRecord fromPhoneCursor(Cursor cursor) {
        ContactRecord item = new ContactRecord();
        // These column names match the SMS table columns defined in SmsRecordTable.
        item.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        item.setPhoneNumber(
                cursor.getString(cursor.getColumnIndex("phoneNumber")));
        item.setName(cursor.getString(cursor.getColumnIndex("name")));
        item.setContactUri(
                cursor.getString(cursor.getColumnIndex("contactUri")));
        return item;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    @Override
    public Long getId() {
        return id;
    }

    public Long getDataId() {
        return dataId;
    }
}
