/*
 * Creates notification channels on Android O and later and remembers them, so callers can check
 * that a channel exists before posting. isChannelReady returns true for a type only after
 * createChannel has run for it in this process. Below O, createChannel does nothing and
 * isChannelReady always reports ready.
 */
package cz.seltevex.callistics.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import cz.seltevex.callistics.R;

public class NotificationHelper {
    /**
     * Set by createChannel and null until then, which isChannelReady reads as not ready; being
     * static, it is kept only for the life of the process.
     */
    private static NotificationChannel defaultChannel;

    public enum ChannelType {

        DEFAULT("DEFAULT_CHANNEL_ID");

        private String channelId;

        ChannelType(String channelId) {
            this.channelId = channelId;
        }

        public String getChannelId() {
            return channelId;
        }
    }

    /**
     * Creating a channel whose id already exists is allowed by NotificationManager, so calling
     * this again does not fail.
     */
    public static void createChannel(Context context, ChannelType channelType) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        String name;
        String description;
        int importance;

        // default shares the DEFAULT case, so every type gets these settings.
        switch(channelType) {
            default:
            case DEFAULT:
                name = context.getString(R.string.default_notification_channel_name);
                description = context.getString(R.string.default_notification_channel_description);
                importance = NotificationManager.IMPORTANCE_DEFAULT;
                break;
        }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel channel = new NotificationChannel(channelType.getChannelId(), name, importance);
        channel.setDescription(description);
        notificationManager.createNotificationChannel(channel);

        // The channel is remembered only after createNotificationChannel returns, so a failure
        // there leaves the type not ready.
        switch (channelType) {
            default:
            case DEFAULT:
                defaultChannel = channel;
                break;
        }
    }

    /**
     * Below O there are no channels, so posting needs none.
     */
    public static boolean isChannelReady(ChannelType channelType) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }

        boolean ready;
        switch (channelType) {
            default:
            case DEFAULT:
                ready = defaultChannel != null;
                break;
        }

        return ready;
    }
}
