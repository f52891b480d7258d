/*
 * Receives Firebase Cloud Messaging callbacks and sorts incoming messages by their data payload.
 * New tokens are saved locally and passed to AppsFlyer. Messages tagged "backend" take three
 * steps: a received event is logged, a system notification is posted on channel "GDChannel_1" with
 * an optional downloaded image, and a shown event is logged. Other messages are rebroadcast inside
 * the app's own package under "com.gd.fcm.action", except AppsFlyer uninstall probes, which are
 * dropped. The static counter status_code serves each notification as both its notify id and its
 * PendingIntent request code, and it grows by one after each posted notification.
 */
package com.gd.fcmpush;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.appsflyer.AppsFlyerLib;
import com.gd.gdcore.utils.ResLoader;
import com.gd.gdlib.share.GDFCMTokenShare;
import com.gd.gdlib.util.GDDebug;
import com.gd.platform.action.GDEventAction;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.platform.util.GDLog;
import com.gd.sdk.activity.GdNotificationHandlerActivity;
import com.gd.sdk.util.GDNotificationUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class GDFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Static, so it is shared by every instance of the service in the process and starts at 0. It
     * is only incremented after notify, so a suppressed notification leaves its id for the next
     * message. For example, the first three shown notifications get ids 0, 1 and 2.
     */
    private static int status_code = 0;
    private static final String ACTION = "com.gd.fcm.action";

    /**
     * Set in onMessageReceived just before handlerLog is first called, and handlerLog depends on
     * it being set.
     */
    private GDEventAction eventAction;


    @Override
    public void onCreate() {
        super.onCreate();
        GDLog.log("Token注册服务已经开启");
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        GDLog.log(String.format("firebase推送token={\n%s\n}", token));

        //保存token到本地
        GDFCMTokenShare tokenShare = new GDFCMTokenShare(getApplicationContext());
        tokenShare.save(token);

        // AppsFlyer uses this token for its uninstall-tracking pushes, which onMessageReceived
        // recognises by the "af-uinstall-tracking" key and drops.
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);

    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        GDLog.log("-----onMessageReceived-----");
        GDDebug.debug(this, "onMessageReceived() called with: remoteMessage = [" + remoteMessage.getData() + "]");

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            GDDebug.debug(this, "onMessageReceived() called with: remoteMessage = [" + notification.getBody() + "]");
        }
        Map<String, String> data = remoteMessage.getData();
        // AppsFlyer uninstall probes stop here, before any event, notification or broadcast.
        if (data.containsKey("af-uinstall-tracking")) {
            return;
        }
        String tag = data.get("tag");

        // Only the exact value "backend" selects the notification path. A missing tag or any other
        // value, "Backend" included, goes to the broadcast.
        boolean isFromSDK = tag != null && tag.equals("backend");
        GDDebug.debug(this, "isFromSDK = " + isFromSDK);
        if (isFromSDK) {
            String sn = data.get("taskSn");
            String pushUniqueId = data.get("pushUnique");

            String imgUrl = data.get("image");
            Uri uri = null;
            // A null, empty or whitespace-only image value leaves uri null, and so does a parse
            // failure, which is only logged. In both cases the notification is built without a
            // picture.
            if (imgUrl != null && !imgUrl.trim().isEmpty()) {
                try {
                    uri = Uri.parse(imgUrl);
                } catch (Exception e) {
                    Log.e("GDSDK", "onMessageReceived: ", e);
                }
            }

            eventAction = new GDEventAction(getApplicationContext());
            handlerLog(GDEventTypeNum.GD_EVENT_TYPE_NOTI_RECEIVED, sn, pushUniqueId);
            // The title is passed as null, so only the "body" entry of the data map is shown, and
            // the FCM notification payload is not used for display.
            sendNotification(null, data.get("body"), uri, sn, pushUniqueId);
        } else {
            Intent intent = new Intent();
            intent.setAction(ACTION);
            // Limiting the broadcast to this package means only receivers inside the app get it,
            // with the whole RemoteMessage attached as a Parcelable extra.
            intent.setPackage(getApplicationContext().getPackageName());
            intent.putExtra("remoteMessage", remoteMessage);
            getApplicationContext().sendBroadcast(intent);
        }
    }

    /**
     * Sends one analytics event of the given type with sn and pushUniqueId as parameters. Either
     * of them is null when the payload lacks the matching key.
     */
    private void handlerLog(int type, String sn, String pushUniqueId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sn", sn);
        params.put("pushUniqueId", pushUniqueId);

        eventAction.handlerLogEvent(type, params);
    }


    /**
     * Create and show a simple notification containing the received FCM message.
     */
    public void sendNotification(String title, String messageBody, Uri imageUri, String sn, String pushUniqueId) {
        GDDebug.debug(this, "sendNotification() called with: title = [" + title + "], messageBody = [" + messageBody + "], imageUrl = [" + imageUri + "]");

        // If the user has turned off notifications for the app, nothing is built or shown, no show
        // event is logged and status_code stays unchanged.
        if (!GDNotificationUtils.getChannelStatus(this, "GDChannel_1").appNotificationsEnabled) {
            GDDebug.debug(this, "应用没有启用通知。");
            return;
        }

        Intent splashIntent = new Intent(this, GdNotificationHandlerActivity.class);

        // 添加额外的数据
        splashIntent.putExtra("sn", sn);
        splashIntent.putExtra("pushUniqueId", pushUniqueId);

        // With CLEAR_TOP and SINGLE_TOP, a handler activity already in the task is brought forward
        // and gets the intent through onNewIntent, instead of a second copy being stacked.
        splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Each notification's id is its request code, so it has its own PendingIntent, and a tap
        // carries the sn and pushUniqueId of its own message.
        PendingIntent contentIntent = PendingIntent.getActivity(
                this,
                status_code,
                splashIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        //获取app图标资源id
        int appIconRes = -1;
        // The "gd_ic_notification_custom" drawable is preferred, and "gd_ic_notification" is used
        // when the first lookup returns 0. If the lookup throws, appIconRes keeps -1, and that
        // value is still what setSmallIcon receives.
        try {
            appIconRes = ResLoader.getDrawableId(this, "gd_ic_notification_custom");
            if (appIconRes == 0) {
                appIconRes = ResLoader.getDrawableId(this, "gd_ic_notification");
            }

            GDDebug.debug(this, "appIconRes={" + appIconRes + "}");
        } catch (Exception e) {
            GDDebug.debug(this, "获取应用icon资源值失败：" + e.getLocalizedMessage());
            e.printStackTrace();
        }

        Bitmap bitmap = null;
        if (imageUri != null) {
            // The download runs synchronously here, and a null result from a failed download gives
            // a plain text notification.
            bitmap = getBitmapFromUrl(imageUri.toString());
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        GDDebug.debug(this, "android.os.Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //自 Android O（API 级别 26）起，所有通知都必须分配到一个渠道。对于每个渠道，您可以设置用户可见的名称和用户可见的说明，以及设置重要性和行为
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists keeps the user's settings for it, so
            // calling this for every message does not reset them.
            NotificationChannel channel = new NotificationChannel("GDChannel_1", "Notification", NotificationManager.IMPORTANCE_DEFAULT);
            //在创建渠道后，除重要性外的任一渠道属性都无法更改。

            notificationManager.createNotificationChannel(channel);

            // This is checked after the channel exists, so a user who disabled only this channel
            // gets nothing. The early return also skips the show event and the counter increment.
            if (!GDNotificationUtils.getChannelStatus(this, "GDChannel_1").enabled) {
                GDDebug.debug(this, "通知渠道没有启用。");
                return;
            }

            // On API 26 and above the platform builder needs the channel id, and channel
            // importance replaces per-notification priority.
            Notification.Builder notificationBuilder = new Notification.Builder(this, channel.getId())
                    .setSmallIcon(appIconRes)
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri);

            if (bitmap != null) {
                // The same bitmap is used as the collapsed large icon, the expanded picture and
                // the expanded large icon.
                notificationBuilder.setLargeIcon(bitmap)
                        .setStyle(new Notification.BigPictureStyle().bigPicture(bitmap).bigLargeIcon(bitmap));
            }
            if (contentIntent != null)
                notificationBuilder.setContentIntent(contentIntent);

            // Because each posted notification gets a new id, it is added beside earlier ones
            // instead of replacing them.
            notificationManager.notify(status_code, notificationBuilder.build());

        } else {
            // Below API 26 there are no channels, so the id is ignored and setPriority sets how
            // prominent the notification is.
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, "GDChannel_1")
                            .setSmallIcon(appIconRes)
                            .setContentTitle(title)
                            .setContentText(messageBody)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT);

            if (bitmap != null) {
                notificationBuilder.setLargeIcon(bitmap)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon(bitmap));
            }
            if (contentIntent != null)
                notificationBuilder.setContentIntent(contentIntent);

            notificationManager.notify(status_code, notificationBuilder.build());
        }

        // The show event is logged only after a successful notify. The counter then moves on, so
        // the next message gets a fresh notify id and a fresh request code.
        handlerLog(GDEventTypeNum.GD_EVENT_TYPE_NOTI_SHOW, sn, pushUniqueId);
        status_code++;
    }

    /**
     * Uses a one-off Volley queue with the RequestFuture as both success and error listener. A max
     * width and height of 0 keep the full size, and RGB_565 stores two bytes per pixel. The call
     * returns null on a failed request or on interruption, and the finally block stops the queue
     * in every case.
     */
    private Bitmap getBitmapFromUrl(String url) {
        RequestQueue requestQueue = Volley.newRequestQueue(GDFirebaseMessagingService.this);
        RequestFuture<Bitmap> requestFuture = RequestFuture.newFuture();
        ImageRequest imageRequest = new ImageRequest(url, requestFuture, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, requestFuture);
        requestQueue.add(imageRequest);
        try {
            // Blocks with no timeout until Volley delivers a bitmap or an error. This relies on
            // onMessageReceived running on a worker thread rather than the main thread.
            return requestFuture.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        } finally {
            requestQueue.stop();
        }
        return null;
    }


    /**
     * Returns true only when a process whose name equals cmdName exactly has foreground
     * importance, and an empty list gives false. On recent Android versions the list holds only
     * this app's own processes.
     */
    public boolean isTopActivity(String cmdName) {


        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        if (runningAppProcesses.size() == 0) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            System.out.println(" __process.processName:" + appProcess.processName);
            // 处于前台，且名字相同
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(cmdName)) {
                return true;
            }

        }


        return false;
    }


}
