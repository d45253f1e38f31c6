package cz.seltevex.callistics.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.support.v4.app.ActivityCompat;

import cz.seltevex.callistics.R;

/**
 * Helper class which provides methods for the possible interaction with the android contact data provider
 * and the other helper methods provide various functions which might be helpful.
 */
public final class ContactsHelper {


    /**
     * Index of the current chart color.
     */
    public static int colorIndex = 0;

    /**
     * Projections holding one column each.
     */
    private static final String[] photoIdColumns = new String[]{"photo_id"};
    private static final String[] dataColumns = new String[]{"data15"};

    /**
     * Moves to the next chart color.
     *
     * @return the next color
     */
    public static int nextColor() {
        // Moves forward first and then reads, so the color at the current index is skipped. With 5
        // colors, index 4 wraps to 0.
        if (colorIndex == ChartColors.chartColors.length - 1) {
            colorIndex = 0;
        } else {
            colorIndex++;
        }
        return ChartColors.chartColors[colorIndex];
    }

    /**
     * Creates the avatar.
     *
     * @param textSize      The font size used, also the radius of the circle
     * @param name          the name
     * @param size          the size of the bitmap
     * @param backgroundClr background color, or -111 to use the current chart color
     * @param advanceColor  whether to move to the next chart color afterwards
     * @return the bitmap
     */
    public static Bitmap createAvatar(int textSize, String name, int size, int backgroundClr, boolean advanceColor) {
        Bitmap bitmap;
        Canvas canvas;
        int clr;
        // -111 as an ARGB int is 0xFFFFFF91, so that exact color can't be requested; it always
        // means "use the current chart color".
        int NO_COLOR = -111;

        bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        int center = size / 2;

        if (backgroundClr == NO_COLOR) {
            // Reads the shared static index without moving it; only nextColor or advanceColor
            // advances it.
            clr = ChartColors.chartColors[colorIndex];
        } else {
            clr = backgroundClr;
        }

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setTextSize(textSize);
        p.setColor(clr);
        p.setTextAlign(Paint.Align.CENTER);
        // The radius is textSize, not size / 2, so a textSize above size / 2 clips the circle at
        // the bitmap edge.
        canvas.drawCircle(center, center, textSize, p);
        p.setColor(0xFFFFFFFF);
        p.setStyle(Paint.Style.FILL);
        // The baseline is shifted down by a third of the font size so the text sits roughly
        // centered; for textSize 40 that is 13 px. A null name throws here.
        canvas.drawText(name.toUpperCase(), center, center + (textSize / 3), p);
        // Uses the same wrap rule as nextColor, so the next avatar with NO_COLOR gets the
        // following color.
        if (advanceColor) {
            if (colorIndex == ChartColors.chartColors.length - 1) {
                colorIndex = 0;
            } else {
                colorIndex++;
            }
        }
        return bitmap;
    }

    /**
     * Creates the checked icon.
     *
     * @param context  The application context
     * @param textSize the radius of the circle
     * @param size     the size
     * @param clr      the background color
     * @return the bitmap
     */
    public static Bitmap createCheckedIcon(Context context, int textSize, int size,
                                           int clr) {

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int center = size / 2;

        Paint p = new Paint();
        p.setColor(clr);
        p.setAntiAlias(true);
        // The circle radius is textSize and is centered on the bitmap.
        canvas.drawCircle(center, center, textSize, p);

        Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.baseline_done_white_24);
        Rect src = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());

        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        p.setDither(true);
        int leftMargin = (canvas.getWidth() - b.getWidth()) / 2;
        float topMargin = (canvas.getHeight() - b.getHeight()) / 2;
        canvas.drawBitmap(b, topMargin, topMargin, p);
        return bitmap;
    }

    /**
     * Looks at the given number and tries to find a match in PhoneLookup.NUMBER, or in
     * PhoneLookup.NORMALIZED_NUMBER if that query fails. The return value is
     * the contact name if found, otherwise the given number is returned.
     *
     * @param context The context
     * @param number  The phone number to lookup
     * @return String with contact name
     */
    public static String lookupContactName(Context context, String number) {
        // Without READ_CONTACTS the number itself is returned and no query runs.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // This is a permission which must be granted
            return number;
        }

        try {
            Uri uri = PhoneLookup.CONTENT_FILTER_URI;
            // The number is encoded so characters such as '+' or '#' stay inside the path segment.
            uri = Uri.withAppendedPath(uri, Uri.encode(number));
            Cursor c;
            try {
                c = context.getContentResolver().query(uri,
                        new String[]{PhoneLookup.DISPLAY_NAME},
                        PhoneLookup.NUMBER + "=?", new String[]{number}, null);
            } catch (SQLException ex) {
                // Runs only if the NUMBER query threw SQLException; retries with
                // NORMALIZED_NUMBER.
                c = context.getContentResolver().query(uri,
                        new String[]{PhoneLookup.DISPLAY_NAME},
                        PhoneLookup.NORMALIZED_NUMBER + "=?", new String[]{number}, null);
            }
            // When several contacts match, the first row's display name is used.
            if (c.getCount() > 0) {
                c.moveToFirst();
                number = c.getString(c.getColumnIndex(PhoneLookup.DISPLAY_NAME));
            }
            c.close();
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the provider falls through to return the original
            // number.
            e.printStackTrace();
        }
        return number;
    }
}
