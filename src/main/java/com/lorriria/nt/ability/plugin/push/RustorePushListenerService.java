/*
 * Receives RuStore push messages, stores each message's payload in private SharedPreferences, and
 * posts a notification only when a title or body exists. The stored state is a comma-joined id
 * list plus one data entry per id, with a clicked flag per id set later. The static readers and
 * markNotificationClicked let other classes reach that state without the service.
 */
package com.lorriria.nt.ability.plugin.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.lorriria.modolibrary.R;

import org.json.JSONObject;

import java.util.Map;

import ru.rustore.sdk.pushclient.messaging.model.RemoteMessage;
import ru.rustore.sdk.pushclient.messaging.service.RuStoreMessagingService;

/**
 * RuStore push service. Each message's data ("customData", else the whole data as JSON) is
 * stored under its id, newest first, and a notification is posted whose tap goes to
 * RustorePushClickReceiver with extras "customData" and "notificationId".
 */
public class RustorePushListenerService extends RuStoreMessagingService {
    private static final String PREFS_NAME = "RustorePushNotifications";
    private static final String KEY_IDS = "notification_ids";
    private static final String KEY_DATA = "data_";
    private static final String KEY_CLICKED = "clicked_";
    private static final String CHANNEL_ID = "rustore_push";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Messages without an id take the current millisecond time. Two such messages in the same
        // millisecond therefore share an id, and the later one overwrites the earlier.
        String notificationId = !TextUtils.isEmpty(message.getMessageId())
                ? message.getMessageId() : String.valueOf(System.currentTimeMillis());
        Map<String, String> data = message.getData();
        // Without a customData key the whole map is serialised, e.g. {title=Hi} is stored as
        // {"title":"Hi"}. With no data map at all the stored text is empty.
        String customData = data == null ? "" : data.containsKey("customData")
                ? data.get("customData") : new JSONObject(data).toString();
        // Saving runs before the title check, so a data-only message is still recorded even though
        // nothing is shown.
        saveNotification(this, notificationId, customData);

        String title = message.getNotification() != null ? message.getNotification().getTitle()
                : data != null ? data.get("title") : null;
        String body = message.getNotification() != null ? message.getNotification().getBody()
                : data != null ? data.get("body") : null;
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(body)) {
            return;
        }
        Intent click = new Intent(this, RustorePushClickReceiver.class);
        click.putExtra("customData", customData);
        click.putExtra("notificationId", notificationId);
        // The id's hashCode is both the request code and the notification id. A repeated id
        // therefore replaces the earlier notification and its pending extras.
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, notificationId.hashCode(), click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating an existing channel again only refreshes its
        // name, so it is done for every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.push_remote_channel_name), NotificationManager.IMPORTANCE_HIGH));
        }
        manager.notify(notificationId.hashCode(), new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.icon_push_logo)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .build());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized stops two messages from rewriting the id list at the same time. The new id goes
     * first and any older copy of it is dropped, e.g. stored "b,a" plus "a" becomes "a,b".
     */
    private static synchronized void saveNotification(Context context, String id, String customData) {
        String[] ids = getAllNotificationIds(context);
        StringBuilder joined = new StringBuilder(id);
        for (String old : ids) {
            if (!old.equals(id)) {
                joined.append(',').append(old);
            }
        }
        prefs(context).edit().putString(KEY_IDS, joined.toString()).putString(KEY_DATA + id, customData).apply();
    }

    /** Stored notification ids, newest first; empty when none. */
    public static String[] getAllNotificationIds(Context context) {
        String joined = prefs(context).getString(KEY_IDS, "");
        // Splitting an empty string would give one empty id, so an empty stored value maps to an
        // empty array.
        return TextUtils.isEmpty(joined) ? new String[0] : joined.split(",");
    }

    public static String getNotificationData(Context context, String id) {
        return prefs(context).getString(KEY_DATA + id, null);
    }

    public static void markNotificationClicked(Context context, String id) {
        // The flag is kept under clicked_ plus the id, beside that id's data entry.
        prefs(context).edit().putBoolean(KEY_CLICKED + id, true).apply();
    }
}
