/*
 * Reports whether the active network, if any, is connected, asking the connectivity service
 * through the application context; with no active network it returns false.
 */
package cz.seltevex.callistics.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cz.seltevex.callistics.CallisticsApplication;

public class NetworkHelper {

    public static boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) CallisticsApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
