package com.gd.sdk.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

/** Whether the app and one of its notification channels may show notifications. */
public final class GDNotificationUtils {
    private GDNotificationUtils() {
    }

    public static class ChannelStatus {
        /** The user has not turned off the app's notifications. */
        public boolean appNotificationsEnabled;
        /** The channel is missing or its importance is not NONE. */
        public boolean enabled;
    }

    public static ChannelStatus getChannelStatus(Context context, String channelId) {
        ChannelStatus status = new ChannelStatus();
        status.appNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        status.enabled = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            NotificationChannel channel = manager.getNotificationChannel(channelId);
            status.enabled = channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        }
        return status;
    }
}
