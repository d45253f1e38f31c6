/*
 * Collects static helpers that share no state: a dp-to-pixel conversion, a drawable-to-bitmap
 * renderer, a one-button help dialog and a per-character test against GSM_CHARS.
 */
package cz.seltevex.callistics.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;

import cz.seltevex.callistics.R;

/**
 * Small helpers of the screens: dp to pixels, drawables to bitmaps, the help dialog and the GSM
 * alphabet check that decides how many characters fit in one SMS.
 */
public class DensityUtils {

    /** The GSM 03.38 default alphabet and its extension table. */
    private static final String GSM_CHARS = "@£$¥èéùìòÇ\nØø\rÅåΔ_ΦΓΛΩΠΨΣΘΞÆæßÉ !\"#¤%&'()*+,-./0123456789:;<=>?"
            + "¡ABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÑÜ§¿abcdefghijklmnopqrstuvwxyzäöñüà" + "\f^{}\\[~]|€";

    public static int dpToPx(float dp, Context context) {
        // applyDimension scales by the display density, and the result is rounded to the nearest
        // pixel. For example, 50 dp gives 100 px at density 2.0 and 75 px at density 1.5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // A bitmap drawable hands back its own bitmap, not a copy, so a caller that changes or
            // recycles the result also affects the drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are drawn at their intrinsic size onto a new ARGB bitmap, so the
        // drawable must report a positive intrinsic width and height.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds are set to the whole canvas so the drawable fills the bitmap instead of
        // drawing at whatever bounds it had before.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Explains why the call log or SMS figures may be missing.
     */
    public static void showHelp(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.help_title)
                .setMessage(R.string.help_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static boolean isGsmCompatible(String text) {
        for (int i = 0; i < text.length(); i++) {
            // One character outside the set fails the whole text, and an empty text passes.
            // Characters are compared one UTF-16 unit at a time.
            if (GSM_CHARS.indexOf(text.charAt(i)) < 0) {
                return false;
            }
        }
        return true;
    }
}
