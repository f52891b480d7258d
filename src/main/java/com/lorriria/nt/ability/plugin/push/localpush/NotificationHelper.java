/*
 * Builds and posts local notifications through the system NotificationManager, creating the shared
 * channel first on API 26 and above. The five-argument showNotification does all the work; the
 * other two entry points fix autoCancel or leave the task id out. The id passed in serves as both
 * notification id and pending-intent request code. Posting again with the same id therefore
 * replaces the notification and its tap extras.
 */
package com.lorriria.nt.ability.plugin.push.localpush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lorriria.modolibrary.R;

/**
 * Posts local notifications on the "local_push" channel. A tap opens the app's launch activity.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "local_push";

    private final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public void showNotification(String title, String content, int id, boolean autoCancel) {
        showNotification(title, content, id, autoCancel, null);
    }

    /** taskId, when given, goes to the opened activity as extra "task_id". */
    public void showNotification(String title, String content, int id, boolean autoCancel, String taskId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_local_channel_name), NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.icon_push_logo)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(autoCancel);
        // This is null when the package has no launcher activity. The notification is then posted
        // with no tap action.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent != null) {
            // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP
            // clears whatever sits above an existing instance of it.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The keys come from AlarmReceiver, so the opened activity can tell which notification
            // and task were tapped.
            launchIntent.putExtra(AlarmReceiver.EXTRA_NOTIFICATION_ID, id);
            if (taskId != null) {
                launchIntent.putExtra(AlarmReceiver.EXTRA_TASK_ID, taskId);
            }
            builder.setContentIntent(PendingIntent.getActivity(context, id, launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(id, builder.build());
    }

    public void showDailyNotification(String title, String content, int id) {
        showNotification(title, content, id, true);
    }
}
