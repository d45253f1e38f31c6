/*
 * Posts and clears the app's status notifications: a prompt to grant usage access, limit warnings
 * for calls, SMS and data, import and export results, and debug messages. checkLimits reads a
 * type's enabled flag and warning limit from AppPreferences, measures usage in the billing cycle
 * with StatsManager, and calls showLimitNotification once the limit is reached. Notifications use
 * fixed ids. Ids 1 and 2 hold limit warnings and are cleared by cancelUsageNotifications. Id 789
 * holds a debug or progress message, which import and export results cancel. Id 790 is shared by
 * the permission prompt and those results, so each replaces the other.
 */
package cz.seltevex.callistics.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import cz.seltevex.callistics.AppPreferences;
import cz.seltevex.callistics.CallisticsApplication;
import cz.seltevex.callistics.MainActivity;
import cz.seltevex.callistics.R;
import cz.seltevex.callistics.activity.SettingsActivity;
import cz.seltevex.callistics.calls.StatsManager;
import cz.seltevex.callistics.fragment.FragmentArgs;
import cz.seltevex.callistics.model.BillingCycles;
import cz.seltevex.callistics.model.DateRange;
import cz.seltevex.callistics.db.model.DataSize;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppUpdater {
    /**
     * The action button opens the system usage access settings screen, and the prompt has no
     * auto-cancel, so it stays until replaced on id 790.
     */
    public static void showPermissionNotification(Context context) {
        // Request code 0 without update flags, so an existing matching PendingIntent is reused as is.
        PendingIntent pendingIntentSettings = PendingIntent.getActivity(context, 0,
                new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder;
        // From Android O a notification must name a channel, so the channel-aware builder is used
        // there and the plain constructor before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, NotificationHelper.ChannelType.DEFAULT.getChannelId());
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setSmallIcon(R.drawable.ic_stat_notify).
                setContentTitle(context.getString(R.string.app_updated)).
                setContentText(context.getString(R.string.additional_permissions_required)).
                setStyle(new NotificationCompat.BigTextStyle().
                        bigText(context.getString(R.string.data_permissions_description)))
                .addAction(R.drawable.ic_action_add, context.getString(R.string.grant_permission), pendingIntentSettings);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(790, builder.build());
    }

    /**
     * value is minutes or a message count for calls and SMS and a byte count for data, which
     * DataSize formats. Tapping opens MainActivity with the type's name in EXTRA_DATA_TYPE, and
     * the action button opens SettingsActivity.
     */
    private static void showLimitNotification(Context context, long limit, long value, StatsManager.StatsType type) {
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra(FragmentArgs.EXTRA_DATA_TYPE, type.toString());
        Intent setLimitIntent = new Intent(context, SettingsActivity.class);

        // Each type has its own request code, so FLAG_UPDATE_CURRENT refreshes only that type's
        // PendingIntent and a tap opens the type of its own warning.
        PendingIntent contentIntent = PendingIntent.getActivity(context, type.ordinal(),
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String title = "";
        String summary = "";

        // Any type other than CALL and DATA falls through to the SMS texts.
        if (type == StatsManager.StatsType.CALL) {
            title = context.getString(R.string.notification_calls_title);
            summary = context.getString(R.string.notification_calls_summary, value);
        } else if (type == StatsManager.StatsType.DATA) {
            title = context.getString(R.string.notification_data_title);
            // The data summary appends the formatted size after a space rather than passing it as
            // a format argument.
            summary = context.getString(R.string.notification_data_summary) +
                    " " + new DataSize(value, false, true, 0);
        } else {
            title = context.getString(R.string.notification_sms_title);
            summary = context.getString(R.string.notification_sms_summary, value);
        }

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, NotificationHelper.ChannelType.DEFAULT.getChannelId());
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        // Auto-cancel removes the warning once tapped. The settings action uses request code 1
        // with FLAG_CANCEL_CURRENT, so each post replaces any earlier PendingIntent for that code.
        builder.setSmallIcon(R.drawable.ic_stat_notify).
                setContentTitle(title).
                setContentText(summary).
                setAutoCancel(true).
                addAction(R.drawable.ic_action_settings, context.getString(R.string.notification_set_limits),
                        PendingIntent.getActivity(context, 1,
                                setLimitIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE)).
                setContentIntent(contentIntent);

        // Event parameters are built but not sent anywhere
        HashMap<String, String> params = new HashMap<>();
        params.put("type",
                (type == StatsManager.StatsType.CALL || type != StatsManager.StatsType.DATA ? "calls" : "data"));


        com.PinkiePie.DianePie();
        // Calls use id 1, SMS and data share id 2
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(type == StatsManager.StatsType.CALL ? 1 : 2, builder.build());
    }

    /**
     * Does nothing unless the preference enabling this type's limit is on, since limitSet starts
     * false and only the switch can set it.
     */
    public static void checkLimits(Context context, StatsManager.StatsType type) {
        boolean limitSet = false;
        switch (type) {
            case CALL:
                limitSet = AppPreferences.isCallLimitAllowed();
                break;
            case SMS:
                limitSet = AppPreferences.isSmsLimitAllowed();
                break;
            case DATA:
                limitSet = AppPreferences.isDataLimitAllowed();
                break;
        }

        if (limitSet) {
            StatsManager statsManager = new StatsManager(type, context);
            // The period comes from BillingCycles.firstCycle using the configured first billing
            // day, and every count below is limited to that range.
            DateRange range = BillingCycles.firstCycle(AppPreferences.getBillingPeriodFirstDay(), null);
            statsManager.setPeriod(range.getStart(), range.getEnd());
            long limit = 0;
            long usage = 0;
            long usageBytes = 0;

            if (type == StatsManager.StatsType.CALL) {
                // Integer division by 60 truncates, so 119 gives 1. isIncomingCallsBilled decides
                // whether incoming calls are counted.
                usage = AppPreferences.isIncomingCallsBilled() ?
                        statsManager.countAll() / 60 : statsManager.countOutgoing() / 60;
                limit = AppPreferences.getCallWarningLimit();
            } else if (type == StatsManager.StatsType.DATA) {
                usageBytes = statsManager.sumMobile();
                // Bytes become whole mebibytes for the comparison, e.g. 5,767,168 bytes gives 5.
                // The raw byte count is kept for the notification text.
                usage = usageBytes / 1024 / 1024;
                limit = AppPreferences.getDataWarningLimit();
            } else {
                usage = statsManager.countOutgoing();
                limit = AppPreferences.getSmsWarningLimit();
            }

            // A limit of zero or less disables the warning. Otherwise it fires once usage reaches
            // the limit, e.g. 100 against a limit of 100.
            if (usage >= limit && limit > 0) {
                // A call warning is posted on every check at or over the limit. An SMS warning
                // repeats only after the count changes from the one saved after the previous SMS
                // notification.
                if (type == StatsManager.StatsType.CALL || usage != AppPreferences.getLastSmsNotificationCount()) {
                    showLimitNotification(context, limit,
                            type == StatsManager.StatsType.DATA ? usageBytes : usage, type);
                    if (type == StatsManager.StatsType.SMS) {
                        AppPreferences.setLastSmsNotificationCount(usage);
                    }
                }
            }
        }
    }

    /**
     * Turns the caller's intent into a multi-file CSV share. setAction overwrites the caller's
     * action, and setFlags replaces every flag set earlier.
     */
    private static void attachCsvFiles(Intent intent, List<File> files) {
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Callistics");
        intent.setType("text/csv");

        ArrayList<Uri> uris = new ArrayList<>();

        // getUriForFile only resolves files under paths declared for this authority, which must
        // match the provider entry in the manifest; otherwise it throws IllegalArgumentException.
        for (File file : files) {
            Uri uri = FileProvider.getUriForFile(CallisticsApplication.getAppContext(),
                    CallisticsApplication.getAppContext().getPackageName() +
                            ".cz.seltevex.callistics.fileprovider", file);
            uris.add(uri);
        }

        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
    }

    /**
     * error picks the title. The text is the imported file's name, or empty when source or its
     * file is null.
     */
    public static void showImportResult(ImportHelper.ImportSource source, boolean error) {
        Context context = CallisticsApplication.getAppContext();

        String title = context.getString(error ? R.string.error_file_not_imported : R.string.import_success);
        String summary = "";

        if (source != null && source.file != null) {
            summary += source.file.getName();
        }

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, NotificationHelper.ChannelType.DEFAULT.getChannelId());
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        builder.setSmallIcon(R.drawable.ic_stat_notify).
                setContentTitle(title).
                setAutoCancel(true).
                setContentText(summary);

        // Replace the progress notification (789) with the result one (790)
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(789);
        notificationManager.notify(790, builder.build());
    }

    /**
     * Logs at error level and posts on id 789 without auto-cancel, so the message stays until the
     * next import or export result cancels that id.
     */
    public static void showDebugMessage(String title, String message) {
        Context context = CallisticsApplication.getAppContext();
        Log.e("TEST", title + ":" + message);

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, NotificationHelper.ChannelType.DEFAULT.getChannelId());
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        builder.setSmallIcon(R.drawable.ic_stat_notify).
                setContentTitle(title).
                setContentText(message);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(789, builder.build());
    }

    /**
     * An empty list counts as an error whatever the caller passed, so no tap action is built and
     * the title stays the app name above the export_empty text.
     */
    public static void showExportResult(List<File> files, boolean error) {
        Context context = CallisticsApplication.getAppContext();

        if (files.isEmpty()) {
            error = true;
        }

        PendingIntent contentIntent = null;
        if (!error) {
            Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
            attachCsvFiles(notificationIntent, files);
            // Tapping the result shares the exported files. Request code 0 with
            // FLAG_UPDATE_CURRENT refreshes the extras of any earlier PendingIntent with the same
            // intent and code.
            contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        String title = "Callistics";

        StringBuilder filenames;

        if (files.isEmpty()) {
            filenames = new StringBuilder(context.getString(R.string.export_empty));
        } else {
            // When there are files but an error, the names are still listed under the error title
            // and no tap action is set.
            title = context.getString(error ? R.string.error_export : R.string.export_completed);
            filenames = new StringBuilder(files.get(0).getName());

            // Names are joined by a comma and a space, e.g. a.csv and b.csv give "a.csv, b.csv".
            for (int i = 1; i < files.size(); ++i) {
                filenames.append(", ").append(files.get(i).getName());
            }
        }

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, NotificationHelper.ChannelType.DEFAULT.getChannelId());
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        builder.setSmallIcon(R.drawable.ic_stat_notify).
                setContentTitle(title).
                setAutoCancel(true).
                setContentText(filenames.toString());
        if (!error) {
            builder.setContentIntent(contentIntent);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(789);
        notificationManager.notify(790, builder.build());
    }

    /**
     * Clears both limit warnings: calls on id 1, and SMS and data on id 2.
     */
    public static void cancelUsageNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(1);
        manager.cancel(2);
    }
}
