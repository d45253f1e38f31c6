/*
 * Queries the Android contacts provider. getContactPhoto chains findPhotoIdByNumber and
 * loadContactPhoto to turn a phone number into a bitmap, lookupContactName turns a number into a
 * display name, and createInsertIntent builds an intent to add a number as a contact. Every query
 * closes its cursor in a finally block.
 */
package cz.seltevex.callistics.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;

import cz.seltevex.callistics.model.Call;

/**
 * Contact helper - loads contact photo from number, looks up contact name and creates add number to contacts intent
 */
public final class ContactHelper
{
    /**
     * Reads only the photo id of a matching contact.
     */
    private final static String photoIdProjection[] = new String[] {
            ContactsContract.Contacts.PHOTO_ID };

    /**
     * Reads only the photo blob from a data row.
     */
    private static final String[] photoBlobProjection = new String[] {
            ContactsContract.CommonDataKinds.Photo.PHOTO };

    /**
     * Prefills the new contact's phone field with the call's number; the caller must start the
     * intent.
     */
    public static Intent createInsertIntent(final Call call) {
        Intent i = new Intent(Intent.ACTION_INSERT);
        i.setType("vnd.android.cursor.dir/contact");
        i.putExtra(ContactsContract.Intents.Insert.PHONE, call.getNumber());
        return i;
    }

    public final static Bitmap loadContactPhoto(int photoId, final Context context) {
        Bitmap out = null;
        try {
            // The photo id is a row id in the Data table, so it is appended to
            // ContactsContract.Data.CONTENT_URI.
            final Uri contactUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photoId);

            Cursor cursor = context.getContentResolver().query(contactUri, photoBlobProjection, null, null, null);

            try {
                if (cursor.moveToFirst()) {

                    byte[] data = cursor.getBlob(0);
                    if (data != null) {
                        out = BitmapFactory.decodeByteArray(data, 0, data.length);
                    }
                }
            } finally {
                cursor.close();
            }

        } catch (Exception e) {
            // Any failure, including a null cursor, ends here, and the method then returns null.
            e.printStackTrace();
        }

        return out;
    }

    /**
     * Returns null when no contact matches, the contact has no photo id, or decoding fails.
     */
    public static Bitmap getContactPhoto(Context context, String number)
    {
        Integer id = findPhotoIdByNumber(context, number );
        if( id != null ) {
            Bitmap bmp = loadContactPhoto( id, context );
            if( bmp != null )
                return bmp;
        }
        return null;
    }

    public static Integer findPhotoIdByNumber(Context context, String number)
    {
        Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI,
                Uri.encode(number));

        // Sorting by display name means the first row, which is the one used, is the
        // alphabetically first matching contact.
        Cursor cursor = context.getContentResolver().query(uri, photoIdProjection, null, null,
                "display_name ASC");
        try {
            if (cursor.moveToFirst())
                return cursor.getInt(cursor.getColumnIndex("photo_id"));
        } finally {
            cursor.close();
        }
        return null;
    }

    public static String lookupContactName(final Context context, String number){
        try {
            Uri lookupUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(number));

            Cursor cursor;
            try {
                // This matches the stored number exactly; if the provider rejects it with
                // SQLException, the same lookup is retried on NORMALIZED_NUMBER.
                cursor = context.getContentResolver().query(lookupUri,
                        new String[]{PhoneLookup.DISPLAY_NAME},
                        PhoneLookup.NUMBER + "=?", new String[]{number}, null);
            } catch (SQLException e) {
                cursor = context.getContentResolver().query(lookupUri,
                        new String[]{PhoneLookup.DISPLAY_NAME},
                        PhoneLookup.NORMALIZED_NUMBER + "=?", new String[]{number}, null);
            }
            try {
                // Only the name from the first matching row is used.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    number = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
                }
            } finally {
                cursor.close();
            }
        }catch (IllegalArgumentException ignored){
            ignored.printStackTrace();
        }

        // Returns the display name when one was found, and otherwise the number as passed in,
        // including after an IllegalArgumentException.
        return number;
    }
}
