/*
 * Receives JPush broadcasts and logs most of them. Opening a notification starts the activity
 * named by mainClass, with the title, content and extras in the intent. If that class cannot be
 * loaded or started, the app's launch intent is used instead. Registration IDs are forwarded to
 * PluginAdapter_jpush.jPushEmitter as "onConnected", from onRegister or from onConnected;
 * isFirstRegister stops the onConnected that follows a fresh registration from sending the same ID
 * twice. The tag, alias, mobile-number and settings callbacks log and then defer to the JPush base
 * receiver.
 */
package com.lorriria.nt.ability.plugin.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class ModoJPushMessageReceiver extends JPushMessageReceiver {
    private static final String TAG = "JPushMessageService";

    /**
     * Being public and static, it can be reassigned at runtime. It is resolved by Class.forName
     * only when a notification is opened, so a new value applies to the next tap.
     */
    public static String mainClass = "com.lorriria.cocos.NewFlowActivity";
    /**
     * Set by onRegister and cleared by the next onConnected. The flag is shared by all receiver
     * instances, since each broadcast may be delivered to a new one.
     */
    private static boolean isFirstRegister = false;

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.d(TAG, "[onMessage] " + customMessage);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        Log.d(TAG, "[onNotifyMessageArrived] " + notificationMessage);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        Log.d(TAG, "[onNotifyMessageDismiss] " + notificationMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Log.d(TAG, "[onNotifyMessageOpened] " + message);
        // A class that cannot be found or started throws, and any Throwable is caught below so the
        // tap still opens the app.
        try {
            // 解析 mainClass 字段为 Class 对象
            Class<?> activityClass = Class.forName(mainClass);

            // 跳转到 Activity
            Intent activity = new Intent(context, activityClass);
            Bundle bundle = new Bundle();
            // The three fields use JPush's own extra keys in both paths, so the target activity
            // reads them with the same constants either way.
            bundle.putString(JPushInterface.EXTRA_NOTIFICATION_TITLE, message.notificationTitle);
            bundle.putString(JPushInterface.EXTRA_ALERT, message.notificationContent);
            bundle.putString(JPushInterface.EXTRA_EXTRA, message.notificationExtras);

            activity.putExtras(bundle);
            // NEW_TASK is needed because a receiver context is not an activity. CLEAR_TOP reuses
            // an existing instance of the target and removes activities above it.
            activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(activity);
        } catch (Throwable e) {
            // 获取应用的启动 Intent
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // If the package has no launchable activity, nothing is started and the tap has no
            // effect.
            if (launchIntent != null) {
                launchIntent.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, message.notificationTitle);
                launchIntent.putExtra(JPushInterface.EXTRA_ALERT, message.notificationContent);
                launchIntent.putExtra(JPushInterface.EXTRA_EXTRA, message.notificationExtras);

                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(launchIntent);
            }
        }
    }

    @Override
    public void onRegister(Context context, String s) {
        Log.d(TAG, "[onRegister] " + s);
        // The flag is set before emitting so the onConnected that follows will see it.
        isFirstRegister = true;
        PluginAdapter_jpush.jPushEmitter.emit("onConnected",s);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        String registrationId = JPushInterface.getRegistrationID(context);
        Log.i(TAG, "[onConnected] isConnected = " + isConnected + " RegistrationID- --> " + registrationId + " isFirstRegister- --> " + isFirstRegister);
        // 刚在 onRegister 中分发过注册 id 时，跳过这一次
        if (isFirstRegister){
            isFirstRegister = false;
            return;
        }
        // An empty or null ID is not forwarded.
        if (TextUtils.isEmpty(registrationId)) return;
        PluginAdapter_jpush.jPushEmitter.emit("onConnected",registrationId);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.d(TAG, "[onCommandResult] " + cmdMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.d(TAG, "[onTagOperatorResult] " + jPushMessage);
        // Each of these result callbacks logs first and then leaves handling to the JPush base
        // receiver.
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.d(TAG, "[onCheckTagOperatorResult] " + jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.d(TAG, "[onAliasOperatorResult] " + jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.d(TAG, "[onMobileNumberOperatorResult] " + jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        Log.d(TAG, "[onNotificationSettingsCheck] isOn=" + isOn + ", source=" + source);
        super.onNotificationSettingsCheck(context, isOn, source);
    }

}
