/*
 * State lives in the "rate_prompt" preferences: each call adds one to the launch count and stamps
 * the start time only once, and the dialog appears once the count reaches 5 and 2 days
 * (172,800,000 ms) have passed; after "declined" is set, every later call returns at once.
 */
package org.codechimp.apprater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import org.solnorio.AppraterResources;

/**
 * Stand-in for AppRater (org.codechimp.apprater.AppRater; app_launched is called at
 * launch): counts launches and, from the 5th launch at least 2 days after the count began,
 * shows the rate dialog with the string ids of org.solnorio.AppraterResources. "Rate" opens the
 * store page and "No, thanks" stop the prompts; "Later" starts the count again.
 */
public class AppRater {
    private static final int LAUNCHES_UNTIL_PROMPT = 5;
    private static final long DAYS_UNTIL_PROMPT = 2;

    public static void app_launched(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("rate_prompt", 0);
        if (prefs.getBoolean("declined", false)) {
            return;
        }
        long launches = prefs.getLong("launches", 0) + 1;
        long firstLaunch = prefs.getLong("counted_since", 0);
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
        }
        prefs.edit().putLong("launches", launches).putLong("counted_since", firstLaunch).apply();
        if (launches >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000) {
            showRateDialog(context, prefs);
        }
    }

    private static void showRateDialog(final Context context, final SharedPreferences prefs) {
        new AlertDialog.Builder(context)
                .setTitle(AppraterResources.Strings.apprater_dialog_title)
                .setMessage(AppraterResources.Strings.apprater_rate_message)
                .setPositiveButton(AppraterResources.Strings.apprater_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("declined", true).apply();
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNeutralButton(AppraterResources.Strings.apprater_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putLong("launches", 0).putLong("counted_since", System.currentTimeMillis()).apply();
                    }
                })
                .setNegativeButton(AppraterResources.Strings.apprater_no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("declined", true).apply();
                    }
                })
                .show();
    }
}
