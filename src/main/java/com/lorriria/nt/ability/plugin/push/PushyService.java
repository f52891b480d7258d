/*
 * Turns an incoming push broadcast into a system notification. onReceive reads title, image,
 * content and a JSON "data" string from the intent extras, falling back to the app label for a
 * missing title and to empty strings otherwise. It pulls a "customData" value out of that JSON and
 * builds a click intent aimed at the app's own launcher activity that carries it. With an image
 * URL the notification is built on a background thread once the image has downloaded into a custom
 * layout; without one, a plain title-and-text notification is posted at once. Any exception in
 * onReceive is logged and no notification appears.
 */
package com.lorriria.nt.ability.plugin.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.media.RingtoneManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.lorriria.modolibrary.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import me.pushy.sdk.Pushy;

import org.json.JSONObject;

/**
 * Holds no state beyond the log tag, so each broadcast is handled on its own.
 */
public class PushyService extends BroadcastReceiver {

    private static final String TAG = "PushyService";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String title, content, notification_image, url, jsonValue;

            if (intent.getStringExtra("title") != null) {
                title = intent.getStringExtra("title");
            } else {
                // A push with no title still gets one: the app's visible label from its manifest.
                title = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
            }

            if (intent.getStringExtra("image") != null) {
                notification_image = intent.getStringExtra("image");
            } else {
                notification_image = "";
            }

            if (intent.getStringExtra("url") != null) {
                url = intent.getStringExtra("url");
            } else {
                url = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
            }
            
            if (intent.getStringExtra("content") != null) {
                content = intent.getStringExtra("content");
            } else {
                content = "";
            }

            if (intent.getStringExtra("data") != null) {
                jsonValue = intent.getStringExtra("data");
            } else {
                jsonValue = "";
            }

            String targetPackage = context.getPackageName();

            String customData = "";
            // Empty data skips parsing entirely, while malformed JSON makes the JSONObject
            // constructor throw, and the outer catch then drops the whole push. A missing
            // customData key leaves the empty string, which is still attached to the click intent.
            if (!TextUtils.isEmpty(jsonValue)) {
                JSONObject job = new JSONObject(jsonValue);
                if (job.has("customData")) {
                    customData = job.getString("customData");
                }
            }
            Log.e(TAG, "customData : " + customData);
            Log.d(TAG, "targetPackage = " + targetPackage);

            Intent clickIntent = createClickIntent(context, targetPackage, customData);
            
            // A request code taken from the customData gives each push its own PendingIntent, so
            // tapping an older notification opens with its own customData. FLAG_IMMUTABLE supplies
            // the mutability flag that Android 12 and later require.
            PendingIntent clickPendingIntent = PendingIntent.getActivity(context, customData.hashCode(), clickIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            if (!TextUtils.isEmpty(notification_image)) {
                setImageNotification(context, notification_image, title, content, clickPendingIntent);
            } else {
                setNormalNotification(context, title, content, clickPendingIntent);
            }

        } catch (Exception e) {
            Log.e(TAG, "处理推送消息出错: " + e.getMessage());
        }
    }

    /**
     * Picks the activity a tap should open. It queries the package's launcher activities and takes
     * the first whose class name contains MainActivity, starting it explicitly with CLEAR_TOP so
     * an existing instance is reused. If none matches, it uses the package's default launch intent
     * with CLEAR_TASK, which starts the task afresh. Either way customData rides along as an
     * extra, and the result is null only when that default launch intent is missing.
     */
    private Intent createClickIntent(Context context, String targetPackage, String customData) {
        Intent clickIntent = null;
        
        PackageManager packageManager = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.setPackage(targetPackage);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(mainIntent, 0);
        boolean hasMainActivity = false;
        String mainActivityName = null;
        
        for (ResolveInfo resolveInfo : resolveInfos) {
            String className = resolveInfo.activityInfo.name;
            // This is a substring test, so a class named HomeMainActivity would also match; if
            // several match, the order from queryIntentActivities decides.
            if (className.contains("MainActivity")) {
                hasMainActivity = true;
                mainActivityName = className;
                break;
            }
        }

        if (hasMainActivity && !TextUtils.isEmpty(mainActivityName)) {
            Log.d(TAG, "找到MainActivity: " + mainActivityName);
            clickIntent = new Intent();
            clickIntent.setClassName(targetPackage, mainActivityName);
            clickIntent.putExtra("customData", customData);
            // NEW_TASK is needed because the activity is started from outside any existing
            // activity, through the notification's PendingIntent.
            clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            Log.d(TAG, "未找到MainActivity，使用默认启动Intent");
            clickIntent = packageManager.getLaunchIntentForPackage(targetPackage);

            if (clickIntent != null) {
                clickIntent.putExtra("customData", customData);
                clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        }
        
        Log.d(TAG, "clickIntent = " + (clickIntent != null ? clickIntent.toString() : "null"));
        return clickIntent;
    }

    /**
     * The download and notify steps run on a new thread because network I/O on the main thread,
     * where onReceive runs, throws NetworkOnMainThreadException. The stream and connection are
     * closed in finally blocks even if decoding throws. If decodeStream returns null, for example
     * on a non-image body, nothing is posted at all, not even a text-only notification.
     */
    private void setImageNotification(Context context, String imageUrl, String title, String content, PendingIntent contentIntent) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(imageUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    Bitmap imageBitmap;
                    try {
                        conn.setDoInput(true);
                        conn.connect();

                        InputStream input = conn.getInputStream();
                        try {
                            imageBitmap = BitmapFactory.decodeStream(input);
                        } finally {
                            input.close();
                        }
                    } finally {
                        conn.disconnect();
                    }
                    
                    if (imageBitmap == null) {
                        Log.e(TAG, "下载或解码图片失败");
                        return;
                    }
                    
                    Log.d(TAG, "图片宽度: " + imageBitmap.getWidth() + ", 高度: " + imageBitmap.getHeight());

                    // The custom layout replaces the standard title and text views, so title,
                    // content, logo and the downloaded bitmap are each placed into the layout's
                    // own views by id.
                    RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_customer_notification);
                    
                    contentView.setTextViewText(R.id.tv_title, title);
                    contentView.setTextViewText(R.id.tv_content, content);
                    
                    Icon icon = Icon.createWithResource(context, R.mipmap.icon_push_logo);
                    contentView.setImageViewIcon(R.id.iv_small_icon, icon);
                    
                    contentView.setImageViewBitmap(R.id.iv_custom_image, imageBitmap);

                    // The vibrate pattern reads as wait 0 ms, buzz 400, pause 250, buzz 400. On
                    // Android 8 and later, the channel's own sound, light and vibration settings
                    // win over these builder values.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                            .setAutoCancel(true)
                            .setSmallIcon(R.mipmap.icon_push_logo)
                            .setContent(contentView)
                            .setLights(0xFFFF0000, 1000, 1000)
                            .setVibrate(new long[]{0, 400, 250, 400})
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setContentIntent(contentIntent);
                    
                    // Pushy assigns the builder a notification channel, which Android 8 and later
                    // require before a notification is shown.
                    Pushy.setNotificationChannel(builder, context);
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // The id is a random number from 0 to 99999, so successive pushes normally
                    // show as separate entries rather than replacing the previous one.
                    notificationManager.notify((int)(Math.random() * 100000), builder.build());
                    
                } catch (Exception e) {
                    Log.e(TAG, "设置图片通知失败", e);
                }
            }
        }).start();
    }

    /**
     * Text-only path, run directly on the receiver's thread because it does no I/O. It uses the
     * same channel, alert settings and random id scheme as the image path.
     */
    private void setNormalNotification(Context context, String title, String content, PendingIntent contentIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.icon_push_logo)
                .setContentTitle(title)
                .setContentText(content)
                .setLights(0xFFFF0000, 1000, 1000)
                .setVibrate(new long[]{0, 400, 250, 400})
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(contentIntent);
        
        Log.d(TAG, "通知标题 = " + title + " --- 内容 = " + content);

        Pushy.setNotificationChannel(builder, context);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify((int)(Math.random() * 100000), builder.build());
    }
}
