/*
 * Keeps received and sent totals in their own preferences file, one pair per SIM index plus a pair
 * suffixed "_AP". A missing total reads as -1, so callers can tell a value never recorded from a
 * stored 0. The per-SIM methods write with apply through the application context, while the "_AP"
 * methods take a Context and write synchronously with commit.
 */
package cz.seltevex.callistics;

import android.content.Context;

public class PropertiesManagerData {
    private static String dataPrefsFileName = "prop_callistics_data";
    private static String receivedKeyPrefix = "prop_app_received";
    private static String sendKeyPrefix = "prop_app_send";

    public static long getReceivedTotal(int simIdx) {
        // The SIM index is appended as text, so index 1 reads key "prop_app_received_TOTAL_1", and
        // an index of -1 reads a separate "prop_app_received_TOTAL_-1" entry.
        return CallisticsApplication.getContext().getSharedPreferences(dataPrefsFileName, 0).getLong(receivedKeyPrefix + "_TOTAL_" + simIdx, -1);
    }

    public static long getReceivedTotalAp(Context context) {
        return context.getSharedPreferences(dataPrefsFileName, 0).getLong(receivedKeyPrefix + "_TOTAL_AP", -1);
    }

    public static long getSentTotal(int simIdx) {
        return CallisticsApplication.getContext().getSharedPreferences(dataPrefsFileName, 0).getLong(sendKeyPrefix + "_TOTAL_" + simIdx, -1);
    }

    public static long getSentTotalAp(Context context) {
        return context.getSharedPreferences(dataPrefsFileName, 0).getLong(sendKeyPrefix + "_TOTAL_AP", -1);
    }

    public static void setReceivedTotal(long value, int simIdx) {
        CallisticsApplication.getContext().getSharedPreferences(dataPrefsFileName, 0).edit().putLong(receivedKeyPrefix + "_TOTAL_" + simIdx, value).apply();
    }

    public static void setReceivedTotalAp(long value, Context context) {
        context.getSharedPreferences(dataPrefsFileName, 0).edit().putLong(receivedKeyPrefix + "_TOTAL_AP", value).commit();
    }

    public static void setSentTotal(long value, int simIdx) {
        CallisticsApplication.getContext().getSharedPreferences(dataPrefsFileName, 0).edit().putLong(sendKeyPrefix + "_TOTAL_" + simIdx, value).apply();
    }

    public static void setSentTotalAp(long value, Context context) {
        context.getSharedPreferences(dataPrefsFileName, 0).edit().putLong(sendKeyPrefix + "_TOTAL_AP", value).commit();
    }

    public static void clearData() {
        // Removes every entry in this file, per-SIM and "_AP" alike, so every getter here returns
        // -1 afterwards.
        CallisticsApplication.getContext().getSharedPreferences(dataPrefsFileName, 0).edit().clear().apply();
    }

}
