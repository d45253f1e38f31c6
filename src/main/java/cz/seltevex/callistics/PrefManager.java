/*
 * Gives static, typed access to user settings in the default shared preferences and to a few
 * internal values in a separate private file. Getters turn string settings into numbers with
 * fallbacks: the billing start day falls back to 1 and is rewritten when stored out of range, and
 * each warning threshold reads as 0 unless its limit switch is on and its text is all digits.
 * Every method reaches preferences through CallisticsApplication.getContext(), so that context
 * must exist before any call.
 */
package cz.seltevex.callistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * This is static singleton class for managing application preferences
 * for quick and simple access
 */
public class PrefManager{

    /**
     * Names the private file used by the SMS counter and markPrefShown, kept apart from the
     * default preferences that hold user settings.
     */
    private static String prefsFileName = "callistics_usr_pref";
    private static String lastSmsCountKey = "LAST_COUNT_SMS_NOTIFICATION";

    public static int getBillingPeriodFirstDay(){

        String billingPeriodFirstDayStr = PreferenceManager.getDefaultSharedPreferences(CallisticsApplication.getContext()).getString("billing_period_first_day", "");
        int billingPeriodFirstDay = -1;

        // isDigitsOnly returns true for an empty string, so emptiness is tested separately. A
        // value such as "abc" or "-5" yields 1 here without rewriting the stored value or showing
        // a message.
        if (!TextUtils.isDigitsOnly(billingPeriodFirstDayStr) || TextUtils.isEmpty(billingPeriodFirstDayStr)) {
            billingPeriodFirstDay = 1;
        } else if (!TextUtils.isEmpty(billingPeriodFirstDayStr)) {
            try {
                // A digit string can still fail to parse when it exceeds the int range, which
                // lands in the catch below. "0" or "45" parse but fall outside 1 to 31, so they
                // are reset.
                billingPeriodFirstDay = Integer.parseInt(billingPeriodFirstDayStr);
                if (billingPeriodFirstDay < 1 || billingPeriodFirstDay > 31) {
                    cz.seltevex.callistics.PrefManager.resetBillingPeriodToDefault();
                    billingPeriodFirstDay = 1;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                cz.seltevex.callistics.PrefManager.resetBillingPeriodToDefault();
                billingPeriodFirstDay = 1;
            }
        }

        return billingPeriodFirstDay;

    }

    /**
     * Shows a long toast with the validation message and then stores 1, so the next read returns 1
     * without another message.
     */
    private static void resetBillingPeriodToDefault() {
        Context context = CallisticsApplication.getContext();
        Toast.makeText(context,
                context.getString(R.string.billing_period_validation), Toast.LENGTH_LONG).show();
        cz.seltevex.callistics.PrefManager.setBillingPeriodFirstDay(1);
    }

    public static void setBillingPeriodFirstDay(int day) {
        // The day is stored as a string because getBillingPeriodFirstDay reads it with getString;
        // writing an int under this key would make that read throw ClassCastException.
        PreferenceManager.getDefaultSharedPreferences(CallisticsApplication.getContext()).edit().putString("billing_period_first_day", String.valueOf(day)).apply();
    }

    public static String getDualSimMode() {

        SharedPreferences dualSimPref = PreferenceManager.getDefaultSharedPreferences(CallisticsApplication.getContext());
        return dualSimPref.getString("pref_dual_sim", "both_sim");

    }

    public static boolean isDualSimSwap(){
        return PreferenceManager.getDefaultSharedPreferences(CallisticsApplication.getContext()).getBoolean("pref_dual_sim_swap", false);
    }

    /**
     * "sim_1" gives 0 and "sim_2" gives 1; "both_sim" and any other stored value give -1.
     */
    public static int getDualSimIndex(){
        int index = -1;
        switch (getDualSimMode()){
            case "sim_1":
                index = 0;
                break;
            case "sim_2":
                index = 1;
                break;
            case "both_sim":
                index = -1;
                break;
        }
        return index;
    }

    public static boolean isCallLimitAllowed() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CallisticsApplication.getContext());
        return prefs.getBoolean("limits_call_allow", false);
    }

    public static boolean isCallDurationNotificationEnabled(){

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CallisticsApplication.getContext());
        return prefs.getBoolean("pref_call_duration_notification", false);
    }

    public static boolean isSmsLimitAllowed(){

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CallisticsApplication.getContext());
        return prefs.getBoolean("limits_sms_allow",false);
    }

    public static boolean isDataLimitAllowed(){

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CallisticsApplication.getContext());
        return prefs.getBoolean("limits_data_allow",false);
    }

    public static boolean isBillIncomingCalls(){

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CallisticsApplication.getContext());
        return prefs.getBoolean("bill_incoming_calls",false);
    }

    public static boolean isSeparateRoaming(){

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CallisticsApplication.getContext());
        return prefs.getBoolean("separate_roaming",false);
    }



    /**
     * Returns 0 when call limits are off, when the setting is empty, or when it holds any
     * non-digit character. Otherwise it returns the parsed number, so "120" gives 120 and "1.5"
     * gives 0.
     */
    public static long getOutgoingCallsWarning(){

        Context ctx = CallisticsApplication.getContext();

        long out_going_calls_waring = 0;

        if(isCallLimitAllowed()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
            String strOutGoingCallsWarning = prefs.getString("out_going_calls_waring", "");
            if (TextUtils.isDigitsOnly(strOutGoingCallsWarning) && !TextUtils.isEmpty(strOutGoingCallsWarning)) {
                out_going_calls_waring = Long.parseLong(strOutGoingCallsWarning);
            }
        }

        return out_going_calls_waring;

    }

    /**
     * Uses the same rules as getOutgoingCallsWarning, but it is gated by the SMS limit switch and
     * reads its own key.
     */
    public static long getOutgoingSmsWarning(){


        Context ctx = CallisticsApplication.getContext();
        long out_going_sms_waring = 0;

        if(isSmsLimitAllowed()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

            String strOutGoingSmsWarning = prefs.getString("out_going_sms_waring", "");
            if (TextUtils.isDigitsOnly(strOutGoingSmsWarning) && !TextUtils.isEmpty(strOutGoingSmsWarning)) {
                out_going_sms_waring = Long.parseLong(strOutGoingSmsWarning);
            }
        }

        return out_going_sms_waring;

    }

    /**
     * Uses the same parsing as the other warning getters, gated by the data limit switch; the
     * context is fetched only when that switch is on.
     */
    public static long getDataWarning(){

        long data_waring = 0;

        if(isDataLimitAllowed()) {
            Context ctx = CallisticsApplication.getContext();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
            String strDataWarningLimit = prefs.getString("data_waring", "");
            if (TextUtils.isDigitsOnly(strDataWarningLimit) && !TextUtils.isEmpty(strDataWarningLimit)) {
                data_waring = Long.parseLong(strDataWarningLimit);
            }
        }

        return data_waring;

    }

    public static String getBillingIncrement() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CallisticsApplication.getContext());
        // The default is the string "1/1"; callers get the raw text and must parse it themselves.
        return prefs.getString("pref_billing_increment", "1" + "/" + "1");

    }


    /**
     * Reads from the private file, not the default preferences. A count never stored reads as 0,
     * so 0 and -1 are distinct outcomes.
     */
    public static long getLastSmsCount(){

        Context ctx = CallisticsApplication.getContext();

        long count = -1;
        try{
            SharedPreferences prefs = ctx.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
            count =  prefs.getLong(lastSmsCountKey, 0);
        }catch (ClassCastException ex){
            // value stored with another type, fall back to -1
        }

        return count;
    }

    /**
     * Written with apply, so later reads in this process see the new value at once while the disk
     * write finishes in the background.
     */
    public static void setLastSmsCount(long count){
        Context ctx = CallisticsApplication.getContext();
        ctx.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).edit().putLong(lastSmsCountKey,count).apply();
    }

    /**
     * Stores true under the caller's key in the private file, not in the default preferences where
     * user settings live.
     */
    public static void markPrefShown(String key){
        CallisticsApplication.getContext().getSharedPreferences(PrefManager.prefsFileName, Context.MODE_PRIVATE).edit().putBoolean(key, true).apply();
    }
}
