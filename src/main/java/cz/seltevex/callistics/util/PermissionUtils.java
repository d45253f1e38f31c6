/*
 * Checks whether the app holds runtime permissions and usage access. getDeniedPermissions and
 * isPermissionGranted go through ContextCompat.checkSelfPermission, while hasUsageAccess asks
 * AppOpsManager.
 */
package cz.seltevex.callistics.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import cz.seltevex.callistics.CallisticsApplication;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    /**
     * Returns the permissions that are not granted, in input order; an empty array gives an empty
     * list.
     */
    public static List<String> getDeniedPermissions(Context context, String[] permissions) {
        List<String> list = new ArrayList<>();

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list;
    }

    public static boolean hasUsageAccess(Context context) {
        // Before Android M the check is skipped and access is reported as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        AppOpsManager appOps = (AppOpsManager) context
                .getSystemService(Context.APP_OPS_SERVICE);
        // If AppOpsManager is unavailable, mode stays MODE_ERRORED and access reads as denied.
        // MODE_DEFAULT also counts as denied, since only MODE_ALLOWED passes.
        int mode = AppOpsManager.MODE_ERRORED;
        if (appOps != null) {
            mode = appOps.checkOpNoThrow("android:get_usage_stats",
                    android.os.Process.myUid(), context.getPackageName());
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(CallisticsApplication.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
