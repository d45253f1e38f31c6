/*
 * Keeps sent and received data totals in their own private preferences file, separate from
 * AppProperties. Keys are built from a direction prefix, "_TOTAL_", and either a SIM number or
 * "AP". Getters return -1 when a total was never stored, and clearTotals removes every total at
 * once.
 */
package cz.seltevex.callistics;

import android.content.Context;

/**
 * Acts as a storage for data totals.
 */
public class DataTotals {

    private static String prefsFileName = "prop_callistics_data";
    private static String receivedKey = "prop_app_received";
    private static String sentKey = "prop_app_send";

    /**
     * The key for SIM 0 is "prop_app_send_TOTAL_0"; any int is accepted as the SIM number.
     */
    public static long getSentTotalForSim(int simNumber) {
        return CallisticsApplication.getAppContext().getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getLong(sentKey + "_TOTAL_" + simNumber, -1);
    }

    public static long getSentTotalAp(Context context) {
        return context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getLong(sentKey + "_TOTAL_AP", -1);
    }

    /**
     * Clears the whole file, so every getter here returns -1 afterwards.
     */
    public static void clearTotals() {
        CallisticsApplication.getAppContext().getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static void setSentTotalForSim(long value, int simNumber) {
        CallisticsApplication.getAppContext().getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).edit().putLong(sentKey + "_TOTAL_" + simNumber, value).apply();
    }

    /**
     * Uses commit(), so the access-point total is written before returning, unlike the per-SIM
     * setters, which use apply().
     */
    public static void setSentTotalAp(long value, Context context) {
        context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).edit().putLong(sentKey + "_TOTAL_AP", value).commit();
    }

    public static long getReceivedTotalForSim(int simNumber) {
        return CallisticsApplication.getAppContext().getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getLong(receivedKey + "_TOTAL_" + simNumber, -1);
    }

    public static long getReceivedTotalAp(Context context) {
        return context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getLong(receivedKey + "_TOTAL_AP", -1);
    }

    public static void setReceivedTotalForSim(long value, int simNumber) {
        CallisticsApplication.getAppContext().getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).edit().putLong(receivedKey + "_TOTAL_" + simNumber, value).apply();
    }

    public static void setReceivedTotalAp(long value, Context context) {
        context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).edit().putLong(receivedKey + "_TOTAL_AP", value).commit();
    }
}
