/*
 * Reports whether the app holds a given permission, checked against the application-wide context,
 * so callers need no Context of their own.
 */
package cz.seltevex.callistics.util;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import cz.seltevex.callistics.CallisticsApplication;

public class PermissionHelper {

    public static boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(CallisticsApplication.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
