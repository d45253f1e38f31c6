/*
 * Reads and writes the app's settings through static helpers that get a Context either from
 * CallisticsApplication.getAppContext() or from the caller. User-facing options live in the
 * default shared preferences: the billing period start day, the dual SIM choice, limits, the
 * billing increment, and roaming and incoming-call billing. The last SMS notification count and
 * one-time flags go to a private file named by prefsFileName. Numeric settings are stored as
 * strings and parsed on read, and a missing or bad value falls back to a default, so callers
 * always get a usable value.
 */
package cz.seltevex.callistics;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Provides easy access to shared preferences of whole application.
 */
public class AppPreferences {

    /**
     * Name of the private preferences file, kept apart from the default shared preferences that
     * most getters here read.
     */
    private static String prefsFileName = "callistics_usr_pref";
    private static String lastSmsNotificationKey = "LAST_COUNT_SMS_NOTIFICATION";
    private static String hideGoogleIssueKey = "hide_google_issue";

    /**
     * Get day of the month when user request beginning of the new billing period.
     *
     * @return the day value (1..31)
     */
    public static int getBillingPeriodFirstDay() {
        // The day is kept as a string, and a missing key reads as an empty string.
        String day = PreferenceManager.getDefaultSharedPreferences(CallisticsApplication.getAppContext()).getString("billing_period_first_day", "");

        // isDigitsOnly returns true for an empty string, so the isEmpty check is what sends an
        // unset value to the default of 1. A value with a sign or other characters, such as "-3",
        // also returns 1 but is not reset.
        if (TextUtils.isDigitsOnly(day) && !TextUtils.isEmpty(day)) {
            try {
                int lDay = Integer.parseInt(day);
                // Example: "45" parses but is out of range, so the user sees a toast, the stored
                // value is rewritten to "1" and 1 is returned.
                if (lDay >= 1 && lDay <= 31) {
                    return lDay;
                } else {
                    showInvalidPeriodAndReset();

                    return 1;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                showInvalidPeriodAndReset();

                return 1;
            }
        } else {
            return 1;
        }
    }

    /**
     * Set day of the month when user request beginning of the new billing period.
     *
     * @param day day value (1..31)
     */
    public static void setBillingPeriodFirstDay(int day) {
        // Stored as a string to match how getBillingPeriodFirstDay reads it. There is no range
        // check here; a value outside 1..31 is caught and reset on the next read.
        PreferenceManager.getDefaultSharedPreferences(CallisticsApplication.getAppContext()).edit().putString("billing_period_first_day", String.valueOf(day)).apply();
    }

    public static void setLastSmsNotificationCount(long count) {
        Context context = CallisticsApplication.getAppContext();
        context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).edit().putLong(lastSmsNotificationKey, count).apply();
    }

    public static void setGoogleIssueHidden(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(hideGoogleIssueKey, true).apply();
    }

    /**
     * Only ever stores true under the given key in the private file.
     */
    public static void setFlagShown(String key) {
        Context context = CallisticsApplication.getAppContext();
        context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).edit().putBoolean(key, true).apply();
    }

    public static String getDualSimPreference() {
        return PreferenceManager.getDefaultSharedPreferences(CallisticsApplication.getAppContext()).getString("pref_dual_sim", "both_sim");
    }

    public static boolean isGoogleIssueHidden(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(hideGoogleIssueKey, false);
    }

    public static boolean isDualSimSwapped() {
        return PreferenceManager.getDefaultSharedPreferences(CallisticsApplication.getAppContext()).getBoolean("pref_dual_sim_swap", false);
    }

    /**
     * Maps the dual SIM choice to a slot index: "sim_1" gives 0, "sim_2" gives 1, and "both_sim"
     * or any unknown value gives -1, meaning no single slot.
     */
    public static int getDualSimIndex() {
        switch (getDualSimPreference()) {
            case "both_sim":
                return -1;
            case "sim_1":
                return 0;
            case "sim_2":
                return 1;
            default:
                return -1;
        }
    }

    public static boolean isCallLimitAllowed() {
        return PreferenceManager.getDefaultSharedPreferences(CallisticsApplication.getAppContext()).getBoolean("limits_call_allow", false);
    }

    public static boolean isSmsLimitAllowed() {
        return PreferenceManager.getDefaultSharedPreferences(CallisticsApplication.getAppContext()).getBoolean("limits_sms_allow", false);
    }

    public static boolean isDataLimitAllowed() {
        return PreferenceManager.getDefaultSharedPreferences(CallisticsApplication.getAppContext()).getBoolean("limits_data_allow", false);
    }

    public static boolean isIncomingCallsBilled() {
        return PreferenceManager.getDefaultSharedPreferences(CallisticsApplication.getAppContext()).getBoolean("bill_incoming_calls", false);
    }

    public static boolean isRoamingSeparated() {
        return PreferenceManager.getDefaultSharedPreferences(CallisticsApplication.getAppContext()).getBoolean("separate_roaming", false);
    }

    /**
     * Returns 0 when the call limit is switched off, or when the value is empty, not all digits,
     * or too large for a long. A caller therefore cannot tell these cases apart from a stored
     * limit of 0.
     */
    public static long getCallWarningLimit() {
        Context context = CallisticsApplication.getAppContext();
        if (!isCallLimitAllowed()) {
            return 0;
        }

        String outGoingCallsWarning = PreferenceManager.getDefaultSharedPreferences(context).getString("out_going_calls_waring", "");

        if (TextUtils.isDigitsOnly(outGoingCallsWarning) && !TextUtils.isEmpty(outGoingCallsWarning)) {
            try {
                return Long.parseLong(outGoingCallsWarning);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        return 0;
    }

    /**
     * Same parsing rules as getCallWarningLimit: 0 when disabled, empty, non-numeric or too large
     * for a long.
     */
    public static long getSmsWarningLimit() {
        Context context = CallisticsApplication.getAppContext();
        if (!isSmsLimitAllowed()) {
            return 0;
        }

        String smsWarning = PreferenceManager.getDefaultSharedPreferences(context).getString("out_going_sms_waring", "");

        if (TextUtils.isDigitsOnly(smsWarning) && !TextUtils.isEmpty(smsWarning)) {
            try {
                return Long.parseLong(smsWarning);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        return 0;
    }

    /**
     * Same rules again for the data limit, which reads the app context directly instead of through
     * a local variable.
     */
    public static long getDataWarningLimit() {
        if (!isDataLimitAllowed()) {
            return 0;
        }

        String dataWarning = PreferenceManager.getDefaultSharedPreferences(CallisticsApplication.getAppContext()).getString("data_waring", "");

        if (TextUtils.isDigitsOnly(dataWarning) && !TextUtils.isEmpty(dataWarning)) {
            try {
                return Long.parseLong(dataWarning);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        return 0;
    }

    public static String getBillingIncrement() {
        // The value, "1/1" by default, is returned unparsed.
        return PreferenceManager.getDefaultSharedPreferences(CallisticsApplication.getAppContext()).getString("pref_billing_increment", "1/1");
    }

    public static long getLastSmsNotificationCount() {
        Context context = CallisticsApplication.getAppContext();

        try {
            // Returns 0 when nothing has been stored yet.
            return context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getLong(lastSmsNotificationKey, 0);
        } catch (ClassCastException e) {
            return -1;
        }
    }

    /**
     * Shows the validation message and rewrites the stored day to 1, so the bad value is not
     * reported again on the next read.
     */
    private static void showInvalidPeriodAndReset() {
        Context context = CallisticsApplication.getAppContext();
        Toast.makeText(context, context.getString(R.string.billing_period_validation), Toast.LENGTH_LONG).show();
        setBillingPeriodFirstDay(1);
    }
}
