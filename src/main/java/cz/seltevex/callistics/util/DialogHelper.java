/*
 * Opens two screens from an activity: the upgrade screen, given the feature that prompted it, and
 * a call duration hint whose positive button leads to settings. Whether the hint appears depends
 * on a flag kept by AppProperties under one fixed key, so both branches of showCallDurationDialog
 * read or clear that same entry.
 */
package cz.seltevex.callistics.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import cz.seltevex.callistics.AppProperties;
import cz.seltevex.callistics.R;
import cz.seltevex.callistics.activity.GoProActivity;
import cz.seltevex.callistics.activity.SettingsActivity;

public class DialogHelper {

    /**
     * Key of the stored flag; its text differs from the constant's name, and changing it means a
     * flag saved under the old text is no longer read.
     */
    private static final String CALL_DURATION_DIALOG_SHOWN = "CALL_DURATION_DIALOG_TEST";

    public static void openPremium(Activity activity, PurchaseHelper.Feature prodType) {
        Intent intent = new Intent(activity, GoProActivity.class);
        // The feature is passed under the key "TYPE_TAG", and any screen reading it must use the
        // same key.
        intent.putExtra("TYPE_TAG", prodType);
        activity.startActivity(intent);
    }

    /**
     * Without force, the dialog appears only while the stored flag reads as shown, and clearing it
     * keeps it from appearing again. With force the dialog is shown whatever the flag, and the flag
     * is cleared.
     */
    public static void showCallDurationDialog(final Activity activity, boolean force) {
        if (force || AppProperties.isDialogShown(CALL_DURATION_DIALOG_SHOWN)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.call_duration_info_dialog_title)
                    .setMessage(R.string.call_duration_info_dialog_decsription)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(R.string.set, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(activity, SettingsActivity.class);
                            activity.startActivity(intent);
                        }
                    });
            builder.show();
            // Cleared right after show(), which returns without waiting for a button press, so a
            // dismissed dialog still counts as seen.
            AppProperties.clearDialogShown(CALL_DURATION_DIALOG_SHOWN);
        }

        if (force) {
            AppProperties.clearDialogShown(CALL_DURATION_DIALOG_SHOWN);
        }
    }
}
